/*
 * Holds a decoded gradient: its kind, start and end points, and colors.
 */
package fi.selbenix.common.appconfig.n3k

data class ParsedGradient(
    val kind: GradientKind,
    val startPoint: GradientPoint,
    val endPoint: GradientPoint,
    val colors: List<GradientColor>
)
