package app.article

import android.Manifest
import android.os.Looper
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.lifecycle.ViewModelProvider
import app.nav3.RunningAppTest
import app.nav3.homeAfterOnboarding
import app.nav3.webView
import feed.model.AdPosition
import feed.model.WebArticle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** A fullscreen ad page among an article's pages, in the running app with the ad SDK (which serves no ad). */
class FullscreenAdPageTest : RunningAppTest() {
    // Swiped to, the ad page asks the ad SDK for its slot's ad; with none served, the page leaves the pager.
    @Test fun anAdPageWithoutAnAdLeavesThePager() {
        startBackend()
        // The install-time permissions that the ad SDK checks when it starts.
        shadowOf(compose.activity.application).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE)
        val home = compose.homeAfterOnboarding()
        val idle = { shadowOf(Looper.getMainLooper()).idle() }
        val first = WebArticle("https://news.example/a1")
        val next = WebArticle("https://news.example/a2")
        compose.runOnUiThread {
            home.navigatorRef.get()!!.navigateToArticles(listOf(first, AdPosition("ad-1", "article_interstitial"), next), "push", "push")
        }
        compose.waitUntil(10_000) { idle(); compose.activity.window.decorView.webView() != null }
        val model = ViewModelProvider(home.navigatorRef.get()!!.navController.currentBackStackEntry!!)[ArticleViewModel::class.java]
        assertEquals(3, model.state.contents.size)
        compose.onRoot().performTouchInput { swipeLeft() }
        compose.waitUntil(10_000) { idle(); model.state.contents.size == 2 }
        assertEquals(listOf(first, next), model.state.contents)
        assertTrue(ShadowLog.getLogsForTag("RichieAds").any { "AdKey(id=ad-1, slotName=article_interstitial)" in it.msg })
    }
}
