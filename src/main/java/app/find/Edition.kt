/*
 * Route type that carries one edition page URL and is compared by value.
 */
package app.find

data class Edition(val editionPageUrl: String) : RouteType
