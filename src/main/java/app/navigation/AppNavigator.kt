package app.navigation

import androidx.navigation.NavHostController
import feed.model.ArticleContent
import feed.model.SectionTheme
import feed.model.SubPage
import feed.model.SubSection
import feed.model.SubmenuContextTopBarAction

/**
 * The app's navigation as link routing drives it (`app.find.Router`): the nav controller and the
 * screens a resolved link opens. `app.nav3.NavigationActions` is the one that the screens hand on.
 */
interface AppNavigator {
    val navController: NavHostController

    fun notifyFrontPage()

    /** Opens the article pager on [articles], the first one shown. */
    fun navigateToArticles(articles: List<ArticleContent>, analyticsAppSource: String?, eventRelaySource: String?)

    fun navigateToNewsfeedSection(
        title: String?,
        pageId: String?,
        items: List<SubSection>,
        sectionTheme: SectionTheme?,
        analyticsAppSource: String?,
        eventRelaySource: String?,
        submenuContextTopBarActions: List<SubmenuContextTopBarAction>,
        coverAdUrl: String?,
    )

    /** The papers shelf with its sub pages, opening the issue [facsimileUuidToOpen] when given. */
    fun navigateToFeed(
        name: String?,
        facsimileUuidToOpen: String?,
        subPages: ArrayList<SubPage>,
        submenuContextTopBarActions: List<SubmenuContextTopBarAction>,
    )

    fun navigateToProduct(
        productId: String,
        title: String,
        url: String,
        uuid: String?,
        submenuContextTopBarActions: List<SubmenuContextTopBarAction>,
    )
}
