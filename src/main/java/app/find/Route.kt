/*
 * Bundles a list of route hosts with a list of route patterns; equality compares both lists
 * element by element.
 */
package app.find

data class Route(
    val hosts: List<RouteHost>,
    val patterns: List<RoutePattern>,
)
