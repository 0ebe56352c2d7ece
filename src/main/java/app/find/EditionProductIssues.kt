/*
 * Route type that carries one editions URL and is compared by value.
 */
package app.find

data class EditionProductIssues(val editionsUrl: String) : RouteType
