/*
 * Pairs a light and a dark colour; single uses one colour for both.
 */
package fi.selbenix.common.appconfig.n3k

data class ColorVariants(
    val light: Color,
    val dark: Color
) {
    companion object {
        fun single(color: Color): ColorVariants =
            ColorVariants(color, color)
    }
}
