/*
 * Route type that holds one node page URL and is compared by value.
 */
package app.find

data class FrontPage(val nodePageUrl: String) : RouteType
