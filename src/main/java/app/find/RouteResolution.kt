package app.find

import dto2.PatternType
import dto2.RouteMatchType as PathMatchType
import feed.model.SubPage as NavigationItem
import java.net.URI
import java.net.URISyntaxException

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
fun Routes.resolveWithRedirect(uri: URI): Pair<URI, RoutePattern?> = RouteMatcher.resolveWithRedirect(this, uri)

/** The link made absolute against [base] (its route type's base url); null when that gives no host. */
fun URI.resolveRedirectUri(base: String): URI? = RouteMatcher.resolveAbsoluteUri(this, base)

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
fun String.findNavigationSection(config: Routes): SubMenuContexts? = RouteMatcher.findSectionByName(this, config)

/** The submenu's links as sub pages, the one at [nodeUrl] selected. */
fun SubMenuContexts?.findMatchingRules(nodeUrl: String, section: Routes) =
    RouteMatcher.buildNavigationItems(this, nodeUrl, section)

/** The options the router opens an edition's issue list with (no route to clear up to is known: one copy on top). */
internal val ClearTop = app.navigation.SingleTop

/** The router's results that carry nothing: the front page and the notification history. */
data object MainPage : feed.model.Marker
data object NotificationHistory : feed.model.Marker

/** Matching links against the routes config (split off the merged InkComposeUtils). */
object RouteMatcher {
    @Throws(URISyntaxException::class)
    fun buildNavigationItems(
        section: SubMenuContexts?,
        navLink: String,
        config: Routes
    ): ArrayList<NavigationItem> =
        ArrayList<NavigationItem>(
            (section?.links ?: emptyList()).map { link ->
                val menuItemLink = link.url
                // A malformed link url throws URISyntaxException and stops the whole list, not
                // just this item.
                val navUri = URI(menuItemLink)
                // Only the resolved rule is used; the URI after redirection is dropped.
                val resolved = try {
                    resolveWithRedirect(config, navUri).second
                } catch (e: IllegalArgumentException) {
                    null
                }
                val sectionName = resolved?.type

                // Links leading to the downloaded papers are marked on the navigation item: its tab lists the downloads
                val shouldHide = sectionName is DownloadedPapers ||
                        sectionName is DownloadedPapersIssue

                NavigationItem(
                    link.label,
                    navLink == (menuItemLink),
                    shouldHide
                )
            })

    fun findSectionByName(name: String, config: Routes): SubMenuContexts? =
        config.subMenuContexts.find { it.context == name }

    @Throws(URISyntaxException::class)
    fun resolveWithRedirect(
        config: Routes,
        uri: URI
    ): Pair<URI, RoutePattern?> {
        // Only a missing, empty, "http" or "https" scheme is accepted; any other scheme throws
        // IllegalArgumentException before any rule is searched.
        require(uri.scheme.isNullOrEmpty() || uri.scheme.let { it == "https" || it == "http" })
        val navResolved = findMatchingRule(config, uri)
        val sectionRedirect = navResolved?.type
        // A redirect is followed one step only. The redirect URI is matched again, but if that
        // rule is itself a redirect it is returned as it is, so a redirect cycle cannot loop
        // forever.
        return when (sectionRedirect) {
            is Redirect -> {
                // A malformed redirect url throws URISyntaxException to the caller.
                val redirectUri = URI(sectionRedirect.destination)
                Pair(redirectUri, findMatchingRule(config, redirectUri))
            }

            else -> Pair(uri, navResolved)
        }
    }

    fun findMatchingRule(
        config: Routes,
        uri: URI
    ): RoutePattern? {
        // The path must be non-null here; an opaque URI such as "mailto:x" has a null path and
        // throws. Three query forms are built once: for "/a/b", pathTrimmed is "a/b" and
        // pathTrimmedEndingWithSlash is "a/b/", so a prefix pattern ending in a slash also matches
        // the bare "a/b".
        val pathRaw = uri.path!!
        val pathTrimmed = pathRaw.removePrefix("/")
        val pathTrimmedEndingWithSlash = "$pathTrimmed/"
        // Host rules are tried in config order and path rules in list order; the first rule with
        // any match wins, so earlier rules shadow later ones that would also match.
        for (hostRule in config.routes) {
            // A URI without a host is matched as the empty string, so only host patterns that
            // accept "" can apply to relative links.
            val host = uri.host ?: ""
            if (hostRule.hosts.any { it.matches(host) }) {
                for (rule in hostRule.patterns) {
                    val queryToSearch = when (rule.trailingSlashOp) {
                        PathMatchType.Append -> pathTrimmedEndingWithSlash
                        PathMatchType.Trim -> pathTrimmed
                        else -> pathRaw
                            .takeIf(String::isNotEmpty)
                            ?: host
                    }
                    // findAll looks for matches anywhere in the string, not only a full match,
                    // unless the pattern itself is anchored.
                    val results = rule.path.findAll(queryToSearch).toList()
                    if (results.isNotEmpty()) {
                        // The returned rule carries the state of this lookup. Clearing before
                        // adding keeps matches from an earlier call from piling up, but a later
                        // call on the same rule overwrites what an earlier caller got back.
                        rule.entries.clear()
                        rule.label = queryToSearch
                        rule.entries.addAll(results)
                        return rule
                    }
                }
            }
        }
        // Null means no host rule matched the host or none of its path rules found a match.
        return null
    }

    @Throws(URISyntaxException::class)
    fun resolveAbsoluteUri(
        base: URI,
        relative: String
    ): URI? {
        return if (relative.isNotEmpty()) {
            // The order of the calls matters: resolve is called on the relative URI with base as
            // its argument. If relative is absolute it comes back unchanged. The result counts
            // only when it has both a scheme and a host; otherwise null is returned.
            val resolved = URI(relative).resolve(base)
            if (resolved.scheme.isNullOrEmpty() || resolved.host.isNullOrEmpty()) null else resolved
        } else {
            // An empty relative string returns base as it is, without the scheme and host check.
            base
        }
    }
}
