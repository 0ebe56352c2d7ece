/*
 * Route type that carries one find view URL and is compared by value.
 */
package app.find

data class FindView(val findViewUrl: String) : RouteType
