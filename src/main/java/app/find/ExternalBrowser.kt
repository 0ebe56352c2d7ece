/*
 * Route type that holds a base URL and a flag for whether a deeplink should be used.
 */
package app.find

data class ExternalBrowser(val baseUrl: String, val shouldUseDeeplink: Boolean) : RouteType
