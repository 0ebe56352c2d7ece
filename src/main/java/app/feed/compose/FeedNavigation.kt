package app.feed.compose

import app.navigation.AppNavigator
import com.ramcosta.composedestinations.navargs.utils.encodeForRoute
import feed.model.SubPage
import feed.model.SubmenuContextTopBarAction

/** Opens the papers shelf on its sub pages, with no issue to open (link routing's papers pages). */
fun navigateToFeedPage(
    navigator: AppNavigator,
    title: String?,
    subPages: ArrayList<SubPage>,
    submenuContextTopBarActions: List<SubmenuContextTopBarAction>,
) = navigator.navigateToFeed(title, null, subPages, submenuContextTopBarActions)

/**
 * Opens the subscription screen (link routing's subscription and funnel pages): the page
 * [sectionLabel] or the purchase funnel [node], for the product [pageUrl] when given.
 */
fun AppNavigator.navigateToLaneSection(sectionLabel: String? = null, node: String? = null, pageUrl: String? = null) {
    fun arg(value: String?): String = if (value == null) "%02null%03" else encodeForRoute(value)
    navController.navigate(
        "subscription_screen?subscriptionUrl=${arg(sectionLabel)}&funnelUrl=${arg(node)}&productUuid=${arg(pageUrl)}"
    ) { launchSingleTop = true }
}
