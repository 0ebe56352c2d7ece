/*
 * One gradient stop: a numeric position and its color strings.
 */
package fi.selbenix.common.appconfig.n3k

data class GradientColor(
    val position: Double,
    val color: List<String>,
)
