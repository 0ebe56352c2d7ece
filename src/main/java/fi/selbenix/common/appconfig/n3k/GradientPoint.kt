/*
 * A two-dimensional point given by x and y doubles.
 */
package fi.selbenix.common.appconfig.n3k

data class GradientPoint(
    val x: Double,
    val y: Double,
)
