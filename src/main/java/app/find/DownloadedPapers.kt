/*
 * Route type that holds one node page URL and is compared by value.
 */
package app.find

data class DownloadedPapers(val nodePageUrl: String) : RouteType
