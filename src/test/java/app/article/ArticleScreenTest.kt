package app.article

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.SnackbarHostState
import androidx.navigation.NavHostController
import androidx.test.core.app.ApplicationProvider
import app.article4.ArticleTab
import app.article4.ScreenView
import app.serial.MetadataHolder
import app.article4.TrackedEvent
import app.home.DestinationClickAction
import app.home.HomeUiState
import app.collections.ItemList
import app.nav3.NavigationActions
import app.nav3.NavigationEvents
import app.solratix.InkWebView
import app.solratix.InkWebViewBridge
import app.testing.settle
import com.ramcosta.composedestinations.spec.DestinationSpec
import com.ramcosta.composedestinations.spec.NavGraphSpec
import events.EventSource
import feed.model.WebArticle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The article route's screen: the view model's article in the web view, its page's metadata through the bridge. */
@RunWith(RobolectricTestRunner::class)
class ArticleScreenTest {
    @get:Rule val folder = TemporaryFolder()
    private val context: Application = ApplicationProvider.getApplicationContext()
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup()

    @After fun stop() {
        activity.get().setContent {}
        scope.cancel()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun View.webView(): InkWebView? = this as? InkWebView
        ?: (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).webView() } }

    @Test fun theArticleLoadsInTheWebViewAndItsPageMetadataSendsTheScreenView() {
        val events = mutableListOf<EventSource>()
        val article = WebArticle("https://news.example/a1")
        val model = articleViewModel(context, folder.root, scope, events, arrayListOf(article))
        val navigator = NavigationActions(EmptyGraph, NavHostController(context),
            DestinationClickAction(HomeUiState(false, false, false, false, null, ItemList(listOf()), false, ItemList(listOf()), false), { _, _ -> }, 0))
        activity.get().setContent {
            ArticleScaffold.ArticleScreen(navigator, NavigationEvents(SnackbarHostState(), scope), model)
        }
        settle { activity.get().window.decorView.webView() != null }
        val webView = activity.get().window.decorView.webView()!!
        assertEquals(article.url, shadowOf(webView).lastLoadedUrl)

        val bridge = shadowOf(webView).getJavascriptInterface("AndroidSolraTix") as InkWebViewBridge
        bridge.webToNative("""{"type":"app.events.ArticleMetadata","analyticsMetadata":{"title":"A1"}}""")
        settle { events.isNotEmpty() }
        assertEquals(TrackedEvent(ScreenView(ArticleTab.ARTICLE), MetadataHolder(mapOf("title" to "A1")), MetadataHolder(mapOf()), "push"), events[0])
    }

    private object EmptyGraph : NavGraphSpec {
        override val route = "root"
        override val startRoute get() = this
        override val destinationsByRoute = emptyMap<String, DestinationSpec<*>>()
        override val nestedNavGraphs = emptyList<NavGraphSpec>()
    }
}
