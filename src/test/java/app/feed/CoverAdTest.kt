package app.feed

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.core.view.children
import app.nav3.RunningAppTest
import app.nav3.homeAfterOnboarding
import app.solratix.InkWebViewBridge
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The cover ad of a section opened from the home's tab, in the running app on the stub backend's routes. */
class CoverAdTest : RunningAppTest() {
    private fun View.webViews(): Sequence<WebView> =
        (this as? WebView)?.let { sequenceOf(it) } ?: (this as? ViewGroup)?.children?.flatMap { it.webViews() }.orEmpty()

    // The sports tab's node route gives its section the stub's cover ad page, which tops the feed once its page's
    // bridge says it is shown and takes no room again once it says it is hidden.
    @Test fun aSectionsCoverAdShowsAndHidesAsItsPageSays() {
        startBackend()
        compose.homeAfterOnboarding()
        val idle = { shadowOf(Looper.getMainLooper()).idle() }
        compose.onNodeWithTag("testTag:features:home:BottomNavItem-sports").performClick()
        val coverAd = { compose.activity.window.decorView.webViews().firstOrNull { shadowOf(it).lastLoadedUrl?.startsWith("http://localhost:18080/ads/cover/node.html") == true } }
        compose.waitUntil(20_000) { idle(); coverAd() != null }
        val height = { compose.onNodeWithTag("testTag:features:newsfeed:coverAd").fetchSemanticsNode().size.height }
        assertEquals(0, height())
        val bridge = shadowOf(coverAd()!!).getJavascriptInterface("AndroidSolraTix") as InkWebViewBridge
        bridge.webToNative("""{"type":"coverAdLoad","isVisible":true}""")
        compose.waitUntil(10_000) { idle(); height() > 0 }
        assertEquals(compose.onNodeWithTag("testTag:features:newsfeed:newsfeedContent:items").fetchSemanticsNode().size.height, height())
        bridge.webToNative("""{"type":"coverAdLoad","isVisible":false}""")
        compose.waitUntil(10_000) { idle(); height() == 0 }
    }
}
