/*
 * Pairs a width and a height Dimension; as a data class, equality and hashing compare both sides.
 */
package app.screen.size

import app.ui.util.Dimension

public data class Size(
    val width: Dimension,
    val height: Dimension
) {
    public companion object {
        /** Both sides left unspecified. */
        public val UNSPECIFIED: Size = Size(UnspecifiedDimension, UnspecifiedDimension)
    }
}
