/*
 * A Style made of a solid brush and an alpha; its color is fixed at ButtonStyle.defaultColor, so
 * equality and hashing use only brush and alpha.
 */
package app.brush

import graphics.ButtonStyle
import graphics.SolidBrush

class BrushStyle(
    override val brush: SolidBrush,
    override val alpha: Float
) : Style {
    override val color: Long
        get() = ButtonStyle.defaultColor

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BrushStyle) return false

        if (brush != other.brush) return false
        // Float.compareTo counts NaN equal to NaN and 0.0f unequal to -0.0f, consistent with
        // Float.hashCode below.
        if (alpha.compareTo(other.alpha) != 0) return false

        return true
    }

    override fun hashCode(): Int {
        var result = brush.hashCode()
        result = 31 * result + alpha.hashCode()
        return result
    }

    override fun toString(): String {
        return "BrushStyle(value=$brush, alpha=$alpha)"
    }
}
