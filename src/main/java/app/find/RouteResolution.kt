package app.find

import dto2.PatternType
import java.net.URI

/** What the router offers its observers: no routes yet, the loaded routes, or the error code of a failed load. */
sealed class RoutesState {
    data object Idle : RoutesState()
    data class RoutesLoaded(val routesMap: List<Route>, val domain: String? = null) : RoutesState()
    data class LoadError(val message: String?) : RoutesState()
}

/** Every pattern of every route. */
val Routes.patterns: List<RoutePattern> get() = routes.flatMap { it.patterns }

/** The cover ad urls by the kind of page they show on (the config keys them by the kind's name). */
val Routes.pages: Map<PatternType, String>
    get() = PatternType.entries.mapNotNull { kind ->
        coverAds[PatternType.serializer().descriptor.getElementName(kind.ordinal)]?.let { kind to it }
    }.toMap()

/** The site's own host pattern: the first route's. */
val Routes.domain: String? get() = routes.firstOrNull()?.hosts?.firstOrNull()?.pattern

/** The route pattern a link matches, after one redirect step, with the link it was matched as. */
fun Routes.resolveWithRedirect(uri: URI): Pair<URI, RoutePattern?> = InkComposeUtils.resolveWithRedirect(this, uri)

/** The link made absolute against [base] (its route type's base url); null when that gives no host. */
fun URI.resolveRedirectUri(base: String): URI? = InkComposeUtils.resolveAbsoluteUri(this, base)

/** The base url that a route type's relative links resolve against; empty where links keep their own host. */
val RouteType.parsedPattern: String
    get() = when (this) {
        is AppRoute -> baseUrl
        is ExternalBrowser -> baseUrl
        is InternalBrowser -> baseUrl
        is Search -> baseUrl
        is Subscription -> baseUrl
        is SubscriptionFunnel -> baseUrl
        else -> ""
    }

/** The submenu context a route pattern names. */
fun String.findNavigationSection(config: Routes): SubMenuContexts? = InkComposeUtils.findSectionByName(this, config)

/** The submenu's links as sub pages, the one at [nodeUrl] selected. */
fun SubMenuContexts?.findMatchingRules(nodeUrl: String, section: Routes) =
    InkComposeUtils.buildNavigationItems(this, nodeUrl, section)

/** The router's results that carry nothing: the front page and the notification history. */
data object MainPage : feed.model.Marker
data object NotificationHistory : feed.model.Marker
