/*
 * Route type with one node page URL; it is its own class, so it never equals a DownloadedPapers
 * with the same URL.
 */
package app.find

data class DownloadedPapersIssue(val nodePageUrl: String) : RouteType
