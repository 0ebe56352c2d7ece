/*
 * Resolves to the same size whatever height is requested. Equality compares that size, so all
 * instances are equal.
 */
package app.screen.size

import app.layout.Dp

/** Always resolves to [Size.UNSPECIFIED]. */
public class FixedSizeProvider : DimensionResolver {
    val size: Size = Size.UNSPECIFIED

    override fun resolve(height: Dp): Size {
        return size
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is FixedSizeProvider && size == other.size
    }

    override fun hashCode(): Int = size.hashCode()
}
