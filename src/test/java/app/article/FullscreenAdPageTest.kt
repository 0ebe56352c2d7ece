package app.article

import android.Manifest
import android.os.Looper
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isHeading
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.lifecycle.ViewModelProvider
import app.nav3.RunningAppTest
import app.nav3.homeAfterOnboarding
import app.nav3.webView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** The fullscreen ad page of the front page's swipe list, in the running app with the ad SDK (which serves no ad). */
class FullscreenAdPageTest : RunningAppTest() {
    // The front page's teaser opens its article, which swipes on to the swipe list's ad page and next article.
    // Swiped to, the ad page asks the ad SDK for its slot's ad; with none served, the page leaves the pager.
    @Test fun theSwipeListsAdPageWithoutAnAdLeavesThePager() {
        startBackend()
        // The install-time permissions that the ad SDK checks when it starts.
        shadowOf(compose.activity.application).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE)
        val home = compose.homeAfterOnboarding()
        val idle = { shadowOf(Looper.getMainLooper()).idle() }
        val teaser = hasText("Kotimaa  |  Front page story") and isHeading()
        compose.waitUntil(20_000) { idle(); compose.onAllNodes(teaser).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(teaser).performClick()
        compose.waitUntil(10_000) { idle(); compose.activity.window.decorView.webView() != null }
        val model = ViewModelProvider(home.navigatorRef.get()!!.navController.currentBackStackEntry!!)[ArticleViewModel::class.java]
        // The pages by their article's file name or the ad position's id.
        val pages = { model.state.contents.map { it.id.substringAfterLast('/') } }
        assertEquals(listOf("art-1.html", "fs1", "art-2.html"), pages())
        compose.onRoot().performTouchInput { swipeLeft() }
        compose.waitUntil(10_000) { idle(); model.state.contents.size == 2 }
        assertEquals(listOf("art-1.html", "art-2.html"), pages())
        assertTrue(ShadowLog.getLogsForTag("RichieAds").any { "AdKey(id=fs1, slotName=article_interstitial)" in it.msg })
    }
}
