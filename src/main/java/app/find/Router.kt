/*
 * Turns URLs into in-app navigation targets using a loaded route configuration, and then carries
 * out the navigation. start collects saved route responses, has the loader turn each one into a
 * Routes config, and stores it in routeConfig. reload and refresh ask the loader to fetch again,
 * and updateRoutesState publishes the config, the last error code or Idle into a state flow
 * exposed as routesFlow. resolveAndNavigateIf is the main entry point: tel and mailto links are
 * handled on the spot, and every other URL goes through resolveRoute, which maps the matched
 * pattern type to a Navigation value, and then through navigate, which dispatches that value to
 * the navigator or the browser launcher. Until start has produced a config, resolveRoute returns
 * null.
 */
package app.find

import android.content.Intent
import android.net.MailTo
import android.os.Build
import androidx.core.net.toUri
import app.config.SettingsKey
import app.feed.compose.navigateToFeedPage
import app.feed.compose.navigateToLaneSection
import app.browser.BrowserLauncher
import app.common.FeedErrorException
import app.flow.continuation.RoutesLoader
import app.navigation.AppNavigator
import app.screens2.AppPromoScreen as AppPromoDestination
import app.navigation.destinations.EditionProductDestination
import search.SearchDestination
import app.find3.FindDestination as SubmenuDestination
import app.navigation.navigateToDestination
import app.navigation.navigateWithConfig
import app.navigation.SingleTop
import app.navigation.screens.NewsfeedEditionScreen
import app.startup.Startable
import app.activity.lifecycle.ToggleLambda as NavOptionsConfigurator
import app.util.AppUtils
import app.processing.SectionThemeConverter
import dto2.PatternType as RouteKind
import dto2.RoutesResponse
import feed.model.*
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest
import java.net.URI
import kotlin.time.measureTimedValue
import logging.LogTag
import app.find.AndroidInstantApp as MainPageType
import app.find.Asset as EditionTarget
import app.find.DownloadedPapers as DownloadedPapersType
import app.find.DownloadedPapersIssue as DownloadedPapersIssueType
import app.find.Edition as EditionPageType
import app.find.EditionProductIssues as EditionProductIssuesType
import app.find.FindView as FindViewTarget
import app.find.FrontPage as FrontPageTarget
import app.find.InternalBrowser as InternalBrowserType
import app.find.Node as NodeType
import app.find.NotFound as NotFoundType
import app.find.Notifications as NotificationHistoryType
import app.find.Papers as PapersType
import app.find.PapersIssue as FacsimileIssueType
import app.find.Redirect as RedirectTarget
import app.find.Search as SearchType
import app.find.Subscription as ExternalLinkType
import app.find.SubscriptionFunnel as InternalLinkType
import feed.model.Article as InternalBrowserRoute
import feed.model.DownloadedPapers
import feed.model.DownloadedPapersIssue
import feed.model.Edition2 as EditionPage
import feed.model.EditionProductIssues as ProductIssues
import feed.model.ExternalBrowser as ExternalBrowserAction
import feed.model.FacsimileProductIssues as FacsimileProduct
import feed.model.FindView as Submenu
import feed.model.FrontPage as FrontPageRoute
import feed.model.InternalBrowser
import feed.model.ItemType as Navigation
import feed.model.Papers
import feed.model.PapersIssue as FacsimileIssue
import feed.model.Search as SearchQuery
import feed.model.SectionPage as NodeRoute
import feed.model.Subscription as ExternalLink
import feed.model.SubscriptionFunnel as InternalLink
import feed.model.WebArticle as WebArticleContent
import feed.model.SubSection
import app.find.RequestArgs as NavigationRequest

/**
 * Resolves URLs to navigation targets using the loaded route configuration
 * and performs the navigation.
 */
class Router(
    private val repository: RoutesLoader,
    private val actions: BrowserLauncher,
    private val sectionThemeConverter: SectionThemeConverter,
    private val topScrollValue: String?
) : Startable {

    /**
     * Wraps RoutesLoaded again with the domain taken from the pair, so subscribers get the routes
     * map and the domain in one value. Other states pass through unchanged, and their domain,
     * which is always null, is dropped. The property must be lazy because _routesState is declared
     * below it: a plain initializer would run before _routesState is assigned and would read null.
     */
    val routesFlow: Flow<RoutesState> by lazy {
        _routesState.map { (state, domain) ->
            when (state) {
                is RoutesState.RoutesLoaded -> RoutesState.RoutesLoaded(state.routesMap, domain)
                else -> state
            }
        }
    }

    /**
     * Error code of the last failed load. It is null after a success or a reload, and also when
     * the last failure was not a FeedErrorException. Only updateRoutesState reads it, and there it
     * matters only while routeConfig is null.
     */
    private var loadError: String? = null
    /**
     * Holds the published state paired with the config domain, starting as Idle with no domain.
     * Only updateRoutesState writes it, so every change to routeConfig or loadError must be
     * followed by a call to that method before observers can see it.
     */
    private val _routesState = MutableStateFlow<Pair<RoutesState, String?>>(RoutesState.Idle to null)

    /**
     * Config that resolveRoute resolves against. It is null before the first successful emission
     * in start and again right after reload. Only the collector in start assigns it a non-null
     * value.
     */
    var routeConfig: Routes? = null
        private set

    /**
     * Clears the config and the error first and publishes Idle, so resolveRoute returns null until
     * the collector in start delivers a new config. Only a failure is handled here: a successful
     * load still leaves routeConfig null until that collector runs.
     */
    suspend fun reload() {
        LogTag.info(TAG, "reload router")

        routeConfig = null
        loadError = null

        // Publishing before the load means observers see Idle during the fetch, not the old
        // config.
        updateRoutesState()

        repository.load().onFailure { exception ->
            LogTag.error(TAG, "reload routes failed", exception)
            // Only a FeedErrorException carries an error code; any other failure leaves loadError null,
            // so the state falls back to Idle instead of LoadError.
            loadError = (exception as? FeedErrorException)?.code
            // Republishes so that a LoadError carrying the code replaces Idle; with a null code
            // the state stays Idle.
            updateRoutesState()
        }
    }

    /**
     * Returns the config's page url for the given kind with an ast_override_div query parameter
     * whose value is "topscroll_0:" followed by topScrollValue. For example, a topScrollValue of
     * "abc" adds the value topscroll_0:abc, encoded by the builder. The url comes back unchanged
     * when topScrollValue is null or building the uri throws, and the result is null when the
     * config has no page for that kind. It supplies the coverAdUrl of front page, node and edition
     * targets.
     */
    fun addTopScrollParam(config: Routes, kind: RouteKind): String? {
        val routeUrl = config.pages[kind]

        if (routeUrl != null && topScrollValue != null) {
            runCatching {
                routeUrl.toUri().buildUpon().appendQueryParameter("ast_override_div",
                    "topscroll_0:$topScrollValue").build().toString()
            }.onSuccess {
                // Non-local return: runCatching and onSuccess are inline, so this exits
                // addTopScrollParam with the extended url.
                return it
            }
        }

        return routeUrl
    }

    /**
     * Suspends in collect for as long as the saved "routes" preference flow keeps emitting, so it
     * must run in its own coroutine. Each saved response is passed to the repository's invoke, and
     * transformLatest cancels work on an older response when a newer one arrives. Observation runs
     * on the io dispatcher and conversion on the default dispatcher, while the collector, which
     * updates routeConfig and the state, runs in the caller's context.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    override suspend fun start() {
        LogTag.info(TAG, "start up router")

        // Publishes the current state before the first response arrives; on a first start this is
        // Idle.
        updateRoutesState()

        val source = repository.routesSource
        source.prefs
            .observe("routes", RoutesResponse::class)
            .flowOn(source.dispatchers.io)
            .transformLatest { saved -> with(repository) { invoke(saved) } }
            .flowOn(repository.dispatchers.default)
            .collect { result ->
                result.onSuccess { state ->
                    routeConfig = state
                    // A successful conversion clears any earlier error, so the published state
                    // reflects only the new config.
                    loadError = null
                    updateRoutesState()
                }.onFailure { e ->
                    LogTag.error(
                        "Router",
                        "failed to observe routes, exception: ", e)

                    // Same rule as in reload: a non-FeedErrorException failure clears the error text,
                    // and updateRoutesState then reports Idle unless a config is already loaded.
                    loadError = (e as? FeedErrorException)?.code
                    updateRoutesState()
                }
            }
    }

    /**
     * Returns true only when something was opened. callback receives the resolved target and can
     * veto it: if it returns false, nothing is navigated and the result is false. tel and mailto
     * URLs skip routing and never reach callback. A null or empty url gives false.
     */
    fun resolveAndNavigateIf(
        request: NavigationRequest,
        callback: (Navigation) -> Boolean,
    ): Boolean {
        val path = request.url

        // The scheme checks ignore case, so "TEL:123" and "MailTo:x@y" are also handled here.
        val result = if (path.isNullOrEmpty()) {
            false
        } else if (path.startsWith("tel:", ignoreCase = true)) {
            // Any exception while building or starting the dial intent, such as no app handling
            // ACTION_DIAL, is logged and becomes false.
            runCatching {
                val dialIntent = Intent(
                    Intent.ACTION_DIAL,
                    with(BrowserLauncher) { path.withScheme() }.toUri()
                ).apply {
                    // FLAG_ACTIVITY_NEW_TASK allows the start from actions.context even when that
                    // context is not an Activity.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }

                actions.context.startActivity(dialIntent)
                true
            }.onFailure { error ->
                LogTag.logWarn(TAG, "Failed to open dialer. error = " + error.message)
            }.getOrDefault(false)

        } else if (path.startsWith("mailto:", ignoreCase = true)) {

            // Feedback mails are recognised by the literal text "?subject=feedback", so subject
            // must be the first query parameter. A subject that merely begins with feedback, such
            // as "?subject=feedbackX", also matches.
            if (path.contains("?subject=feedback", ignoreCase = true)) {
                val variant = actions.variant
                runCatching {
                    // In the feedback branch the parsed subject is discarded and a fixed subject
                    // built from variant.channel is used instead. The recipient falls back to a
                    // default address when the link has none, and app and device details are
                    // appended after the user's body, separated by blank lines.
                    val mailTo = MailTo.parse(path)

                    val applicationName = "com.example.newsreader - ${variant.buildInfo} - ${SettingsKey()}"
                    val appInfo = "$applicationName"
                    val deviceInfo =
                        "${Build.MANUFACTURER} ${Build.MODEL} (Android ${Build.VERSION.RELEASE})"

                    // An empty "to" part counts as missing, so "mailto:?subject=feedback" still
                    // gets the default recipient.
                    val to = mailTo.to?.takeIf { it.isNotEmpty() }
                    val emailAddress = to ?: "feedback@newsapp.example"
                    val subject = "Palautetta ${variant.channel} -sovelluksesta"
                    val body = mailTo.body.orEmpty()
                    val formattedBody =
                        "$body\n\n\nSovellus: $appInfo\n\nLaite: $deviceInfo"
                    // The branch result is whatever sendEmail returns; any exception from parsing
                    // or sending is logged and becomes false.
                    AppUtils.sendEmail(
                        ctx = actions,
                        subject = subject,
                        emailAddress = emailAddress,
                        title = subject,
                        body = formattedBody,
                    )
                }.onFailure {
                    LogTag.logWarn(
                        TAG,
                        "Failed to send email from mailto URI. Error: " + it.message
                    )
                }.getOrNull() ?: false
            } else {
                runCatching {
                    // Plain mailto links are passed on as parsed, with the subject used both as
                    // the title and as the subject.
                    val mailTo = MailTo.parse(path)
                    AppUtils.sendEmail(
                        ctx = actions,
                        emailAddress = mailTo.to,
                        title = mailTo.subject,
                        subject = mailTo.subject,
                        body = mailTo.body,
                    )
                }.onFailure {
                    LogTag.logWarn(
                        TAG,
                        "Failed to send email from mailto URI. Error: " + it.message
                    )
                }.getOrNull() ?: false
            }
        } else {
            // The resolved target goes through callback before any navigation. The request copy
            // carries both the target and the original url, and openWeatherApp later uses that url
            // as its deep link.
            resolveRoute(request)?.takeIf(callback)?.let {
                navigate(request.copy(navigation = it, navigationUrl = path))
            } ?: false
        }
        LogTag.info(TAG, "resolveAndNavigateIf, resulted in $result for $path")
        return result
    }

    /**
     * Resolves the request's URL against the current route configuration.
     */
    fun resolveRoute(request: NavigationRequest): Navigation? =
        routeConfig?.let { config ->
            val url = request.url
            // Without a loaded config the method returns null and logs nothing. The require turns
            // an empty url, or a config with no patterns, into an exception; that exception, like
            // a malformed URI or any other error inside resolveUri, is logged and yields null. The
            // timing covers the whole attempt, including failures.
            val (result, time) = measureTimedValue {
                runCatching {
                    require(!url.isNullOrEmpty() && config.patterns.isNotEmpty())
                    resolveUri(url, config)
                }.onFailure {
                    LogTag.logError(TAG, "route resolving failed, error " + it.message)
                }.getOrNull()
            }
            LogTag.info(TAG, "Resolved ${request}.url -> $result (time: $time ms)")
            result
        }

    /**
     * Executes the navigation described by the request.
     *
     * @param request Request carrying the resolved navigation target.
     */
    fun navigate(request: NavigationRequest): Boolean {
        // Returns true when the branch for the target ran without throwing. Any of these is logged
        // and gives false: a missing target or navigator, a failed require on an empty url, path,
        // query or product id, or an exception from the navigator or launcher.
        // resolveAndNavigateIf fills in the target and url; a direct caller must set navigation
        // and navigator itself.
        val nav = request.navigation
        return runCatching {
            requireNotNull(nav)
            val navigation = request.navigator
            requireNotNull(navigation)
            when (nav) {
                is FrontPageRoute, is MainPage -> {
                    // The routed front page and the main page both end in the same front page
                    // notification.
                    navigation.notifyFrontPage()
                }

                is LaunchApp -> {
                    // The original request url, not the resolved target, is handed on as the deep
                    // link; a null or empty url leads to the promo page.
                    openWeatherApp(nav, request.navigationUrl, navigation)
                }

                is NotificationHistory -> {
                    navigation.navController.navigateWithConfig(
                        SingleTop,
                        "notification_history_screen"
                    )
                }

                is Submenu -> {
                    navigation.navController.navigateToDestination(
                        SubmenuDestination.buildRoute(ArrayList(nav.submenuContextTopBarActions)),
                        NavOptionsConfigurator(10, true)
                    )
                }

                is InternalBrowserRoute -> {
                    // The resolved article is placed first, ahead of the request's own article
                    // list. Its theme comes from the route, then from the request, then falls back
                    // to Default.
                    require(nav.url.isNotEmpty())
                    val content = WebArticleContent(
                        nav.url,
                        nav.sectionTheme ?: request.sectionTheme ?: SectionTheme.Default
                    )
                    val contents = buildList {
                        add(content)
                        addAll(request.articleContentList)
                    }
                    navigation.navigateToArticles(contents, request.analyticsAppSource, request.eventRelaySource)
                }

                is InternalBrowser -> {
                    require(nav.url.isNotEmpty())
                    // Opens the url in a custom tab using the request's color and dark mode
                    // setting, not in the article screen.
                    actions.openCustomTab(request.colorArgb, nav.url, request.darkMode)
                }

                is ExternalBrowserAction -> {
                    require(nav.url.isNotEmpty())
                    actions.openInBrowser(nav.url, nav.shouldUseDeeplink)
                }

                is NodeRoute -> {
                    require(nav.targetSectionPath.isNotEmpty())
                    // The route's title wins, and fallbackTitle is used only when it is null. For
                    // targets from resolveUri, that happens when the matched section has no
                    // heading.
                    val domain = nav.title ?: request.fallbackTitle
                    navigation.navigateToNewsfeedSection(
                        domain,
                        nav.targetSectionPath,
                        nav.subSections,
                        nav.sectionTheme,
                        request.analyticsAppSource,
                        request.eventRelaySource,
                        nav.submenuContextTopBarActions,
                        nav.coverAdUrl
                    )
                }

                is SearchQuery -> {
                    require(nav.query.isNotEmpty())
                    val route = SearchDestination.createRoute(nav.query)
                    navigation.navController.navigateToDestination(route, SingleTop)
                }

                is Papers -> navigateToFeedPage(
                    navigation,
                    nav.title,
                    nav.subPages as ArrayList<SubPage>,
                    nav.submenuContextTopBarActions
                )

                is DownloadedPapers -> navigateToFeedPage(
                    navigation,
                    nav.title,
                    nav.subPages as ArrayList<SubPage>,
                    nav.submenuContextTopBarActions
                )

                is DownloadedPapersIssue -> navigation.navigateToFeed(
                    nav.title,
                    nav.facsimileUuidToOpen,
                    nav.subPages as ArrayList<SubPage>,
                    nav.submenuContextTopBarActions
                )

                is FacsimileProduct -> {
                    // Both facsimile targets open the same product screen. The only difference is
                    // the issue argument: null for the product list, and the captured issue id for
                    // a single issue.
                    require(nav.url.isNotEmpty() && nav.productId.isNotEmpty())
                    navigation.navigateToProduct(
                        nav.productId,
                        "",
                        nav.url,
                        null,
                        nav.submenuContextTopBarActions
                    )
                }

                is FacsimileIssue -> {
                    require(nav.url.isNotEmpty() && nav.productId.isNotEmpty())
                    navigation.navigateToProduct(
                        nav.productId,
                        "",
                        nav.url,
                        nav.facsimileUuidToOpen,
                        nav.submenuContextTopBarActions
                    )
                }

                is ExternalLink -> {
                    require(nav.url.isNotEmpty())
                    // sectionLabel receives the link url and pageUrl receives the request's
                    // productUuid; the InternalLink branch passes only the url, as node.
                    navigation.navigateToLaneSection(
                        sectionLabel = nav.url,
                        pageUrl = request.productUuid
                    )
                }

                is InternalLink -> {
                    require(nav.url.isNotEmpty())
                    navigation.navigateToLaneSection(
                        node = nav.url
                    )
                }

                is EditionPage -> {
                    require(nav.url.isNotEmpty())
                    // Edition screens take their title from the request's fallbackTitle, because
                    // resolveUri sets no title on EditionPage.
                    val route = NewsfeedEditionScreen.buildRoute(
                        request.fallbackTitle,
                        nav.url,
                        request.analyticsAppSource,
                        request.eventRelaySource,
                        ArrayList(nav.submenuContextTopBarActions),
                        nav.coverAdUrl
                    )
                    navigation.navController.navigateToDestination(route, SingleTop)
                }

                is ProductIssues -> {
                    require(nav.url.isNotEmpty())
                    val route = EditionProductDestination.buildRoute(
                        request.fallbackTitle,
                        nav.url,
                        ArrayList(nav.submenuContextTopBarActions),
                        null
                    )
                    // Unlike the other in-app destinations, product issues navigate with ClearTop
                    // instead of SingleTop.
                    navigation.navController.navigateToDestination(route, ClearTop)
                }
            }
            // True means the call was made without throwing, not that a screen is guaranteed to be
            // visible.
            true
        }.onFailure { ex ->
            LogTag.error(TAG, "navigate failed for $nav", ex)
        }.getOrDefault(false)
    }

    /**
     * Asynchronously refresh routes and URL patterns.
     */
    suspend fun refresh() {
        // Unlike reload, refresh keeps the current config and error, so routing keeps working
        // during the fetch. The result of load, including a failure, is not looked at here.
        LogTag.info(TAG, "refresh router")
        repository.load()
    }

    /**
     * resolveWithRedirect applies redirects and returns the uri to match together with the matched
     * route; a null route falls through to the else branch. For most pattern types the uri must
     * also match the type's own pattern through resolveRedirectUri, and a non-match gives null.
     * Exceptions such as URISyntaxException from URI parsing propagate to resolveRoute, which
     * catches them.
     */
    private fun resolveUri(request: String, config: Routes): Navigation? {
        val pair = config.resolveWithRedirect(URI(request))
        val uri = pair.first
        val route = pair.second

        val result = when (val routeType = route?.type) {
            is RedirectTarget -> {
                LogTag.warn(
                    TAG,
                    "warning: recursive redirect is not allowed. path: $request uri: $uri"
                )
                null
            }

            is NotFoundType -> {
                LogTag.warn(
                    TAG,
                    "hit not found in pattern search, no navigation available. path: $request uri: $uri"
                )
                null
            }

            is SearchType -> {
                // The query part of the matched uri becomes the search term; navigate later
                // requires it to be non-empty.
                uri.resolveRedirectUri(routeType.parsedPattern)?.let { uri ->
                    val query = uri.query
                    SearchQuery(query)
                }
            }

            is FrontPageTarget -> {
                val context = route.submenuContext
                val navigationSection = context.findNavigationSection(config)

                // The path comes from the uri, and the title comes from the section heading; the
                // title is empty when no section matches the route's submenu context.
                val navigationPath = uri.path
                val navigationContext = navigationSection?.heading?.title.orEmpty()
                val menuItemName = routeType.nodePageUrl

                // Navbar items are sorted by label, then url, so their order does not depend on
                // the configuration order. An empty or missing navbar becomes a single
                // unlabeled root item.
                val menuItems: List<SubSection> =
                    navigationSection?.links?.takeIf { it.isNotEmpty() }
                        ?.sortedWith(compareBy({ it.label }, { it.url }))
                        ?.map { item ->
                            SubSection(
                                title = item.label,
                                baseUrl = menuItemName,
                                path = item.url
                            )
                        } ?: listOf(
                        SubSection(
                            title = "",
                            baseUrl = menuItemName,
                            path = "/"
                        )
                    )

                // coverAdUrl is the config's Frontpage page url with the top scroll parameter
                // added.
                FrontPageRoute(
                    path = navigationPath,
                    title = navigationContext,
                    coverAdUrl = addTopScrollParam(config, RouteKind.Frontpage),
                    subSections = menuItems,
                    submenuContextTopBarActions = navigationSection?.topBarActions.orEmpty()
                )
            }

            is FindViewTarget -> {
                val context = route.submenuContext
                val navigationSection = context.findNavigationSection(config)
                // Find view targets carry only the view url and the section's top bar actions; no
                // navbar is built for them.
                val name = routeType.findViewUrl

                val menuItems = navigationSection?.topBarActions.orEmpty()

                Submenu(
                    url = name,
                    submenuContextTopBarActions = menuItems,
                )
            }

            is NodeType -> {
                val context = route.submenuContext
                val navigationSection = context.findNavigationSection(config)

                // When the route has a label, it replaces the uri path as the section path.
                val navigationPath = route.label ?: uri.path

                val navigationContext = navigationSection?.heading?.title
                val nodeMenuItems = navigationSection?.topBarActions.orEmpty()
                val section = route.sectionTheme
                // The route's theme is converted through sectionThemeConverter before navigate
                // receives it.
                val navigationLabel = sectionThemeConverter.convert(section)
                val name = routeType.nodePageUrl

                val items: List<SubSection> =
                    navigationSection?.links.orEmpty().map { menuItem ->
                        SubSection(
                            title = menuItem.label,
                            baseUrl = name,
                            path = menuItem.url
                        )
                    }

                // The section's links are kept only when one of them points at the current path,
                // so the navbar always contains the opened section. For example, links "/a" and
                // "/b" with path "/b" keep both, while path "/c" gives a single untitled item for
                // "/c". Unlike the front page, these links keep their configuration order.
                val validItems = items.takeIf {
                    it.any { menuItem -> menuItem.path == navigationPath }
                }

                val navbarItems = validItems ?: listOf(
                    SubSection(
                        title = "",
                        baseUrl = name,
                        path = navigationPath
                    )
                )

                NodeRoute(
                    targetSectionPath = navigationPath,
                    subSections = navbarItems,
                    title = navigationContext,
                    sectionTheme = navigationLabel,
                    submenuContextTopBarActions = nodeMenuItems,
                    coverAdUrl = addTopScrollParam(config, RouteKind.Node)
                )
            }

            is EditionTarget -> {
                // A query containing ast_override_div, in any letter case, sends the page to the
                // external browser with the query kept and deep linking off. Otherwise the page
                // opens in the article view without the query. For example, baseHtmlUrl "base", no
                // label, path "/x" and query "ast_override_div=y" give
                // "base/x?ast_override_div=y".
                uri.query?.takeIf { query ->
                    query.contains("ast_override_div", ignoreCase = true)
                }?.let {
                    LogTag.info(TAG, "url with B2B test query, force open in ExternalBrowser")
                    val baseUrl = routeType.baseHtmlUrl
                    val path = route.label ?: uri.path
                    val url = "$baseUrl$path?${uri.query}"
                    ExternalBrowserAction(url = url, shouldUseDeeplink = false)
                } ?: run {
                    val baseUrl = routeType.baseHtmlUrl
                    val path = route.label ?: uri.path
                    val query = "$baseUrl$path"

                    val section = route.sectionTheme
                    val sectionTheme = sectionThemeConverter.convert(section)
                    InternalBrowserRoute(
                        url = query,
                        sectionTheme = sectionTheme
                    )
                }
            }

            is InternalBrowserType -> {
                uri.resolveRedirectUri(routeType.parsedPattern)?.let { uri ->
                    InternalBrowser(url = uri.toString())
                }
            }

            is ExternalBrowser -> {
                uri.resolveRedirectUri(routeType.parsedPattern)?.let { uri ->
                    ExternalBrowserAction(
                        url = uri.toString(),
                        shouldUseDeeplink = routeType.shouldUseDeeplink
                    )
                }
            }

            is AppRoute -> {
                // The matched uri only decides whether a target is built; the target itself
                // carries the package name and the promo page url from the route type.
                uri.resolveRedirectUri(routeType.parsedPattern)?.let {
                    LaunchApp(
                        packageName = routeType.packageName,
                        fallbackUrl = routeType.promoPageUrl
                    )
                }
            }

            is PapersType -> {
                // Papers and downloaded papers are built the same way: the title comes from the
                // heading, sub pages come from findMatchingRules for the route label or uri path,
                // and the section's top bar actions are attached.
                uri.resolveRedirectUri(routeType.parsedPattern)?.let {
                    val submenuContext = route.submenuContext
                    val navigationSection = submenuContext.findNavigationSection(config)

                    val notificationTitle =
                        navigationSection?.heading?.title.orEmpty()

                    val nodeUrl = route.label ?: uri.path

                    val findMatchingRules = navigationSection.findMatchingRules(
                        nodeUrl = nodeUrl,
                        section = config
                    )

                    Papers(
                        title = notificationTitle,
                        subPages = findMatchingRules,
                        submenuContextTopBarActions = navigationSection?.topBarActions.orEmpty()
                    )
                }
            }

            is DownloadedPapersType -> {
                uri.resolveRedirectUri(routeType.parsedPattern)?.let {
                    val submenuContext = route.submenuContext
                    val navigationSection = submenuContext.findNavigationSection(config)

                    val notificationTitle =
                        navigationSection?.heading?.title.orEmpty()

                    val nodeUrl = route.label ?: uri.path

                    val findMatchingRules = navigationSection.findMatchingRules(
                        nodeUrl = nodeUrl,
                        section = config
                    )

                    DownloadedPapers(
                        title = notificationTitle,
                        subPages = findMatchingRules,
                        submenuContextTopBarActions = navigationSection?.topBarActions.orEmpty()
                    )
                }
            }

            is DownloadedPapersIssueType -> {
                uri.resolveRedirectUri(routeType.parsedPattern)?.let {
                    val nodeSection = route.submenuContext
                    val navigationSection = nodeSection.findNavigationSection(config)
                    // The last capture group of the first match is the issue id; if it is empty or
                    // missing, the result is null.
                    val result = route.entries.firstOrNull()

                    val edition = result?.groupValues?.lastOrNull()

                    edition?.takeIf { it.isNotEmpty() }?.let { edition ->
                        val notificationTitle =
                            navigationSection?.heading?.title.orEmpty()

                        val url = route.label
                        // The issue id is stripped from the end of the label to get the node url,
                        // so label "/papers/7" with id "7" gives "/papers/". Without a label, the
                        // uri path is used unchanged.
                        val nodeUrl = url?.removeSuffix(edition) ?: uri.path

                        val findMatchingRules = navigationSection.findMatchingRules(
                            nodeUrl = nodeUrl,
                            section = config
                        )

                        DownloadedPapersIssue(
                            title = notificationTitle,
                            facsimileUuidToOpen = edition,
                            subPages = findMatchingRules,
                            submenuContextTopBarActions = navigationSection?.topBarActions.orEmpty()
                        )
                    }

                }
            }

            is FacsimileProductIssues -> {
                uri.resolveRedirectUri(routeType.parsedPattern)?.let {
                    val nodeSection = route.submenuContext
                    val navigationSection = nodeSection.findNavigationSection(config)
                    val result = route.entries.firstOrNull()
                    val edition = result?.groupValues?.lastOrNull()

                    // The last captured group is used as the product name and appended to
                    // the facsimiles url, e.g. "base" and "abc" give "base/abc".
                    edition?.takeIf { it.isNotEmpty() }?.let { product ->
                        val query = "${routeType.facsimilesUrl}/$product"

                        FacsimileProduct(
                            productId = product,
                            url = query,
                            submenuContextTopBarActions = navigationSection?.topBarActions.orEmpty()
                        )
                    }
                }
            }

            is FacsimileIssueType -> {
                uri.resolveRedirectUri(routeType.parsedPattern)?.let {
                    val nodeSection = route.submenuContext
                    val navigationSection = nodeSection.findNavigationSection(config)
                    val result = route.entries.firstOrNull()
                    // The first value is always the whole string
                    val extractedValues =
                        result?.groupValues?.drop(1)?.take(2) ?: listOf(null, null)

                    // With groups "whole", "p" and "7", this gives productId "p", the url
                    // facsimilesUrl plus "/p", and issue "7". A match with fewer than two capture
                    // groups makes the destructuring throw, and resolveRoute catches that and
                    // returns null.
                    val (year, month) = extractedValues
                    if (year.isNullOrEmpty() || month.isNullOrEmpty()) {
                        null
                    } else {
                        // The product's list url is built from the year only; the month travels separately
                        // as the issue.
                        val query = "${routeType.facsimilesUrl}/$year"
                        FacsimileIssue(
                            productId = year,
                            url = query,
                            facsimileUuidToOpen = month,
                            submenuContextTopBarActions = navigationSection?.topBarActions.orEmpty()
                        )
                    }
                }
            }

            is NotificationHistoryType -> {
                // Notification history and main page need no pattern match and no data; the object
                // is returned as it is.
                NotificationHistory
            }

            is MainPageType -> {
                MainPage
            }

            is ExternalLinkType -> {
                // External and internal links carry the matched uri as a string, and navigate
                // sends both kinds to lane sections.
                uri.resolveRedirectUri(routeType.parsedPattern)?.let {
                    ExternalLink(url = it.toString())
                }
            }

            is InternalLinkType -> {
                uri.resolveRedirectUri(routeType.parsedPattern)?.let { uri ->
                    InternalLink(url = uri.toString())
                }
            }

            is EditionPageType -> {
                // Edition pages are matched against editionPageUrl itself, and the target url is
                // that same value with the label or uri path appended.
                uri.resolveRedirectUri(routeType.editionPageUrl)?.let {
                    val nodeSection = route.submenuContext
                    val navigationSection = nodeSection.findNavigationSection(config)
                    val path = route.label ?: uri.path

                    val baseUrl = routeType.editionPageUrl
                    val query = "$baseUrl$path"

                    EditionPage(
                        url = query,
                        coverAdUrl = addTopScrollParam(config,  RouteKind.Edition),
                        submenuContextTopBarActions = navigationSection?.topBarActions.orEmpty()
                    )
                }
            }

            is EditionProductIssuesType -> {
                // Same approach using editionsUrl: for example, editionsUrl "base" and path "/x"
                // give "base/x".
                uri.resolveRedirectUri(routeType.editionsUrl)?.let {
                    val nodeSection = route.submenuContext
                    val navigationSection = nodeSection.findNavigationSection(config)
                    val path = route.label ?: uri.path
                    val query = "${routeType.editionsUrl}$path"
                    ProductIssues(
                        url = query,
                        submenuContextTopBarActions = navigationSection?.topBarActions.orEmpty()
                    )
                }
            }

            else -> {
                // Any other type, including a null route when nothing matched, is logged and
                // yields null.
                LogTag.warn(
                    TAG,
                    "Unknown pattern, no navigation available. path: $request uri: $uri"
                )
                null
            }
        }

        return result
    }

    /**
     * A loaded config wins over an error: when routeConfig and loadError are both set, which
     * happens after a failed emission in start following a successful one, observers see
     * RoutesLoaded with the domain. When neither is set, the state is Idle.
     */
    private fun updateRoutesState() {
        val config = routeConfig
        _routesState.value = when {
            config != null -> {
                RoutesState.RoutesLoaded(config.routes) to config.domain
            }
            loadError != null -> {
                RoutesState.LoadError(loadError) to null
            }
            else -> {
                RoutesState.Idle to null
            }
        }
    }

    /**
     * Acts only when the package name equals the hard-coded one. Without a deep link it shows the
     * promo page for fallbackUrl; with a deep link it tries to open the app directly and falls
     * back to the promo page if that fails.
     */
    private fun openWeatherApp(
        nav: LaunchApp,
        url: String?,
        navigation: AppNavigator
    ) {
        if (nav.packageName == "fi.supersaa") {
            val promoUrl = nav.fallbackUrl
            if (url.isNullOrEmpty()) {
                // Without a deep link, show the promo page
                navigation.navController.navigateToDestination(
                    AppPromoDestination.direction(promoUrl),
                    SingleTop
                )
            } else {
                runCatching {
                    // The intent targets an explicit activity in that package, and the action
                    // given here is replaced by ACTION_VIEW with the deep link as data.
                    val intent = Intent(Intent.ACTION_MAIN)
                    intent.setClassName("fi.supersaa", "fi.supersaa.activities.LinkCaptureActivity")

                    intent.action = Intent.ACTION_VIEW
                    intent.data = url.toUri()
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    actions.context.startActivity(intent)
                    // Non-local return: runCatching is inline, so a successful start exits
                    // openWeatherApp and the promo fallback below is skipped. If startActivity
                    // throws, for example because the app is not installed, execution falls
                    // through to the promo page.
                    return
                }.onFailure { ex ->
                    LogTag.logWarn(TAG, "error launching weather app " + ex.message)
                }
                // If launching the app fails, fall back to the promo page
                navigation.navController.navigateToDestination(
                    AppPromoDestination.direction(promoUrl),
                    SingleTop
                )
            }


        }
    }

    private companion object {
        private const val TAG = "Router"
    }
}
