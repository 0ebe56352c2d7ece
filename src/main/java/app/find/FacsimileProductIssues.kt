/*
 * Route type that pairs a node page URL with a facsimiles URL.
 */
package app.find

data class FacsimileProductIssues(
    val nodePageUrl: String,
    val facsimilesUrl: String,
) : RouteType
