package app.find

import app.config.ApiConfig
import app.events.TopBarAction
import dto2.NavigationItemDto
import dto2.PatternDto
import dto2.PatternType
import logging.AppLogger

/** The route types that carry no url: a link that leads nowhere, the notification history, the front page. */
data object NotFound : RouteType
data object Notifications : RouteType
data object AndroidInstantApp : RouteType

/**
 * The pattern of the routes config as the router matches it: its path is a regular expression,
 * and its type carries the url it leads to, the pattern's baseUrl or the backend's own page (a paper
 * product's issues: the backend's facsimiles list).
 * A pattern without a type, or one that lacks what its type needs (a redirect's destination, an
 * app route's package), is left out (null); an invalid path expression throws.
 */
fun PatternDto.toRoutePattern(config: ApiConfig): RoutePattern? {
    val pageUrl = config.host() + config.apiPath()
    val base = baseUrl.orEmpty()
    val routeType: RouteType = when (type) {
        PatternType.Frontpage -> FrontPage(baseUrl ?: config.nodePageUrl())
        PatternType.FindView -> FindView(baseUrl ?: "$pageUrl/findView")
        PatternType.Node -> Node(baseUrl ?: config.nodePageUrl())
        PatternType.Redirect -> Redirect(destination ?: return null)
        PatternType.Asset -> Asset(baseUrl ?: config.htmlBaseUrl)
        PatternType.Search -> Search(base)
        PatternType.InternalBrowser -> InternalBrowser(base)
        PatternType.ExternalBrowser -> ExternalBrowser(base, shouldUseDeeplink ?: false)
        PatternType.AppRoute -> AppRoute(base, packageName ?: return null, promoPageUrl.orEmpty())
        PatternType.Papers -> Papers(baseUrl ?: config.nodePageUrl())
        PatternType.DownloadedPapers -> DownloadedPapers(baseUrl ?: config.nodePageUrl())
        PatternType.DownloadedPapersIssue -> DownloadedPapersIssue(baseUrl ?: config.nodePageUrl())
        PatternType.FacsimileProductIssues ->
            FacsimileProductIssues(config.nodePageUrl(), baseUrl ?: (config.host() + config.facsimilePath))
        PatternType.FacsimileIssue -> PapersIssue(config.nodePageUrl(), baseUrl ?: (config.host() + config.facsimilePath))
        PatternType.NotFound -> NotFound
        PatternType.Notifications -> Notifications
        PatternType.AndroidInstantApp -> AndroidInstantApp
        PatternType.Subscription -> Subscription(base)
        PatternType.SubscriptionFunnel -> SubscriptionFunnel(base)
        PatternType.Edition -> Edition(baseUrl ?: "$pageUrl/editionPage")
        PatternType.EditionProductIssues -> EditionProductIssues(baseUrl ?: "$pageUrl/editions")
        null -> {
            AppLogger.log("Ignore pattern without type, path $path")
            return null
        }
    }
    return RoutePattern(
        path = Regex(path),
        type = routeType,
        submenuContext = submenuContext.orEmpty(),
        trailingSlashOp = trailingSlashOp,
        sectionTheme = sectionTheme,
    )
}

/** A navigation item of the routes config; one of an unknown type or without a url is left out. */
fun NavigationItemDto.toSearchModel(): NavigationItem? {
    val itemType = NavigationItemTypeFactory.fromName(type ?: return null) ?: return null
    return NavigationItem(label.orEmpty(), url ?: return null, iconName.orEmpty(), itemType)
}

/** A submenu's top bar action; one without a type has nothing to do and is left out. */
fun TopBarAction.toSearchModel(): TopBarAction? = takeIf { !type.isNullOrEmpty() }
