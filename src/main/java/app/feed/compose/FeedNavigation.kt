package app.feed.compose

import app.navigation.AppNavigator
import feed.model.SubPage
import feed.model.SubmenuContextTopBarAction

/** Opens the papers shelf on its sub pages, with no issue to open (link routing's papers pages). */
fun navigateToFeedPage(
    navigator: AppNavigator,
    title: String?,
    subPages: ArrayList<SubPage>,
    submenuContextTopBarActions: List<SubmenuContextTopBarAction>,
) = navigator.navigateToFeed(title, null, subPages, submenuContextTopBarActions)
