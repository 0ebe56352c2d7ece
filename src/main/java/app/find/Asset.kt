/*
 * Route type that carries one base HTML URL.
 */
package app.find

data class Asset(val baseHtmlUrl: String) : RouteType
