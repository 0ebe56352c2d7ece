/*
 * Route type that names an app by package name, with its base URL and promo page URL.
 */
package app.find

data class AppRoute(
    val baseUrl: String,
    val packageName: String,
    val promoPageUrl: String,
) : RouteType
