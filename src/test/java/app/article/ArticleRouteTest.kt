/*
 * Sends article navigation arguments through a NavHostController's route and reads them back from
 * the back stack entry, the way the article screen gets them. roundTrip registers a
 * ComposeNavigator, sets a graph with a start destination and the article route, navigates to the
 * route made from the arguments and rebuilds them with ArticleScreen.argsFrom; the test compares
 * the result with what went in.
 */
package app.article

import androidx.navigation.NavHostController
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.compose.composable
import androidx.navigation.createGraph
import androidx.test.core.app.ApplicationProvider
import app.article2.ArticleScreen
import feed.model.WebArticle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The article route through the navigation library: the pages and sources come back as they went, a missing list as null. */
@RunWith(RobolectricTestRunner::class)
class ArticleRouteTest {
    private fun roundTrip(args: ArticleScreenNavArgs): ArticleScreenNavArgs {
        val controller = NavHostController(ApplicationProvider.getApplicationContext())
        // The graph's composable destinations need the Compose navigator registered before the
        // graph is set.
        controller.navigatorProvider.addNavigator(ComposeNavigator())
        // The start destination only lets the graph be set; the article destination is the one
        // navigated to.
        controller.graph = controller.createGraph(startDestination = "start") {
            composable("start") {}
            composable(ArticleScreen.route, ArticleScreen.arguments) {}
        }
        // The route holds the arguments encoded in it, which is what the round trip exercises.
        controller.navigate(ArticleScreen(args).route)
        return ArticleScreen.argsFrom(controller.currentBackStackEntry!!.arguments)
    }

    @Test fun thePagesAndSourcesSurviveTheRoute() {
        // One URL carries "?", "&" and "=", the other a space, all of which a route string has to
        // encode to keep the pages intact.
        val pages = ContentItems(arrayListOf(WebArticle("https://news.example/a?b=1&c=2"), WebArticle("https://news.example/x y")))
        assertEquals(ArticleScreenNavArgs(pages, "push", "front/1"), roundTrip(ArticleScreenNavArgs(pages, "push", "front/1")))
        // All three arguments left null come back null rather than as empty values.
        assertEquals(ArticleScreenNavArgs(null, null, null), roundTrip(ArticleScreenNavArgs(null, null, null)))
    }
}
