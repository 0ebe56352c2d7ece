/*
 * Carries out the app's navigation calls on a NavHostController, and every navigate call here uses
 * launchSingleTop, so a destination already on top is reused rather than stacked again. Article
 * and newsfeed section navigation take a token from their own ItemQueue and use it as an index
 * into the destinations of a named nested graph, so the destination opened depends on the token
 * handed out. Back handling pops the stack and may call the front-page callback when only a
 * default newsfeed screen remains.
 */
package app.nav3

import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.article.ArticleScreenNavArgs
import app.article.ContentItems
import app.home.DestinationClickAction
import logging.AppLogger
import app.navigation.AppNavigator
import app.navigation.destinations.DownloadNotificationRationaleDestination
import app.navigation.destinations.FacsimileProductDestination
import app.navigation.destinations.PapersDestination
import app.navigation.screens.NewsfeedScreen
import app.newsfeed.NewsfeedScreenNavArgs
import logging.LogTag
import app.util.queue.ItemQueue
import com.ramcosta.composedestinations.navigation.navigate
import com.ramcosta.composedestinations.spec.DestinationSpec
import com.ramcosta.composedestinations.spec.Direction
import com.ramcosta.composedestinations.spec.NavGraphSpec
import com.ramcosta.composedestinations.utils.destination
import com.ramcosta.composedestinations.utils.route
import feed.model.ArticleContent
import feed.model.InstantAppPromoType
import feed.model.LoginPromoType
import feed.model.SectionTheme
import feed.model.SubPage
import feed.model.SubSection
import feed.model.SubmenuContextTopBarAction
import newsfeed.section.NewsfeedSectionScreenNavArgs

class NavigationActions(
    navGraph: NavGraphSpec,
    override val navController: NavHostController,
    onFrontPage: DestinationClickAction
) : AppNavigator {
    val destinationGraph: NavGraphSpec = navGraph
    val onFrontPage: () -> Unit = onFrontPage
    val newsfeedQueue = ItemQueue()
    val articleQueue = ItemQueue()

    /**
     * Returns the popBackStack result, true when an entry was popped. Only then does it decide on
     * the redirect, which fires when the stack is left empty or holds exactly one destination
     * entry that resolves to NewsfeedScreen with all-default arguments.
     */
    fun checkFrontPageRedirect(): Boolean {
        val controller: NavHostController = navController
        val isStartDestination: Boolean = controller.popBackStack()
        if (isStartDestination) {
            var shouldRedirect: Boolean
            // The back stack can also hold graph entries, so only entries whose route is a
            // DestinationSpec are counted toward the single-entry check.
            val items: List<NavBackStackEntry> = controller.currentBackStack.value
            if (items.isEmpty()) {
                shouldRedirect = true
            } else {
                val destinationEntries: List<NavBackStackEntry> = items.filter { entry: NavBackStackEntry ->
                    entry.route() is DestinationSpec<*>
                }
                shouldRedirect = false
                if (destinationEntries.size == 1) {
                    val entry: NavBackStackEntry? = destinationEntries.firstOrNull()
                    if (entry != null) {
                        // Unwrap prefixed destinations to reach the actual screen
                        val destination: DestinationSpec<*> = entry.destination()
                        val isNewsfeed: Boolean
                        if (destination is PrefixedDestination<*>) {
                            var wrapped: DestinationSpec<*> = destination.destination
                            while (wrapped is PrefixedDestination<*>) {
                                wrapped = wrapped.destination
                            }
                            isNewsfeed = wrapped is NewsfeedScreen
                        } else {
                            isNewsfeed = destination is NewsfeedScreen
                        }
                        if (isNewsfeed) {
                            // If the arguments can't be parsed, navArgs is null and the comparison
                            // fails, so there is no redirect; any argument differing from the
                            // all-null, false value also prevents it.
                            val navArgs: NewsfeedScreenNavArgs? = runCatching {
                                NewsfeedScreen.newsfeedScreenNavArgs(entry.arguments)
                            }.getOrNull()
                            shouldRedirect = navArgs == NewsfeedScreenNavArgs(null, null, false, null, null, null, null, null)
                        }
                    }
                }
            }
            LogTag.log("NavController", "shouldNavigateToFrontPage: " + shouldRedirect)
            if (shouldRedirect) {
                notifyFrontPage()
            }
        }
        return isStartDestination
    }

    override fun notifyFrontPage() {
        onFrontPage.invoke()
    }

    override fun navigateToArticles(
        articles: List<ArticleContent>,
        analyticsAppSource: String?,
        eventRelaySource: String?
    ) {
        // Example: a token of 2 selects the third value in the article_route graph's
        // destinationsByRoute. If the graph is missing or has fewer destinations, the token is
        // removed from the queue and nothing is navigated.
        val queue: ItemQueue = articleQueue
        val token: Int = queue.obtainKey()
        val graph: NavGraphSpec? = destinationGraph.nestedNavGraphs.firstOrNull { spec: NavGraphSpec ->
            spec.route == "article_route"
        }
        val destinations: Map<String, DestinationSpec<*>>? = graph?.destinationsByRoute
        val route: DestinationSpec<*>? = (destinations ?: emptyMap()).values
            .filterIsInstance<DestinationSpec<*>>()
            .getOrNull(token)
        if (route == null) {
            AppLogger.warn("Could not find suitable destination for navigation, giving up")
            queue.keys.remove(token)
            return
        }
        // The unchecked cast expects the chosen destination to take ArticleScreenNavArgs, and the
        // articles are copied into a new ArrayList before wrapping. On success this method leaves
        // the token in the queue.
        @Suppress("UNCHECKED_CAST")
        val direction: Direction = (route as DestinationSpec<ArticleScreenNavArgs>)
            .invoke(ArticleScreenNavArgs(ContentItems(ArrayList(articles)), analyticsAppSource, eventRelaySource))
        navController.navigate(direction.route) { launchSingleTop = true }
    }

    fun navigateToPage(pageUrl: String?) {
        navController.navigate(DownloadNotificationRationaleDestination.buildRoute(pageUrl).route) { launchSingleTop = true }
    }

    override fun navigateToProduct(
        productId: String,
        title: String,
        url: String,
        uuid: String?,
        submenuContextTopBarActions: List<SubmenuContextTopBarAction>
    ) {
        navController.navigate(FacsimileProductDestination.buildRoute(productId, title, url, uuid, ArrayList(submenuContextTopBarActions)).route) { launchSingleTop = true }
    }

    fun navigateToInstantAppPromo(promoType: InstantAppPromoType) {
        val typeName: String? = promoType.name
        // The route is the fixed screen prefix followed by the enum constant's name.
        navController.navigate(Direction("instant_app_promo_screen/" + (typeName ?: "%02null%03")).route) { launchSingleTop = true }
    }

    fun navigateToLoginPromo(promoType: LoginPromoType) {
        val typeName: String? = promoType.name
        navController.navigate(Direction("login_promo_screen/" + (typeName ?: "%02null%03")).route) { launchSingleTop = true }
    }

    override fun navigateToFeed(
        name: String?,
        facsimileUuidToOpen: String?,
        subPages: ArrayList<SubPage>,
        submenuContextTopBarActions: List<SubmenuContextTopBarAction>
    ) {
        navController.navigate(PapersDestination.buildRoute(name, ArrayList(subPages), ArrayList(submenuContextTopBarActions), facsimileUuidToOpen).route) { launchSingleTop = true }
    }

    override fun navigateToNewsfeedSection(
        title: String?,
        pageId: String?,
        items: List<SubSection>,
        sectionTheme: SectionTheme?,
        analyticsAppSource: String?,
        eventRelaySource: String?,
        submenuContextTopBarActions: List<SubmenuContextTopBarAction>,
        coverAdUrl: String?
    ) {
        // Rejects an empty item list with IllegalArgumentException before any token is taken, so
        // the failure leaves the queue untouched.
        require(items.isNotEmpty()) { "Failed requirement." }
        val queue: ItemQueue = newsfeedQueue
        // Same token lookup as navigateToArticles, but against the section_newsfeed_route graph
        // and the separate newsfeed queue.
        val token: Int = queue.obtainKey()
        val graph: NavGraphSpec? = destinationGraph.nestedNavGraphs.firstOrNull { spec: NavGraphSpec ->
            spec.route == "section_newsfeed_route"
        }
        val destinations: Map<String, DestinationSpec<*>>? = graph?.destinationsByRoute
        val route: DestinationSpec<*>? = (destinations ?: emptyMap()).values
            .filterIsInstance<DestinationSpec<*>>()
            .getOrNull(token)
        if (route == null) {
            AppLogger.warn("Could not find suitable destination for navigation, giving up")
            queue.keys.remove(token)
            return
        }
        @Suppress("UNCHECKED_CAST")
        val direction: Direction = (route as DestinationSpec<NewsfeedSectionScreenNavArgs>)
            .invoke(NewsfeedSectionScreenNavArgs(title, pageId, sectionTheme, ArrayList(items), analyticsAppSource, eventRelaySource, ArrayList(submenuContextTopBarActions), coverAdUrl))
        navController.navigate(direction.route) { launchSingleTop = true }
    }
}
