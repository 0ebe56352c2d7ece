/*
 * Drives the running app from onboarding to an article page and checks that the leave hint enters
 * picture-in-picture only once the page's video has been taken fullscreen. The same leave lambda
 * runs before and after the fullscreen step, so the two assertions differ only by the custom view
 * that is shown. The custom view is handed straight to the app's WebChromeClient.
 */
package fi.fenravo.ink.al

import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.webkit.WebChromeClient
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.test.platform.app.InstrumentationRegistry
import app.nav3.RunningAppTest
import app.nav3.homeAfterOnboarding
import app.nav3.webView
import app.solratix.InkWebChromeClient
import app.solratix.InkWebViewBridge
import feed.model.WebArticle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Leaving the app while an article page's video plays fullscreen enters picture-in-picture, in the running app. */
class PictureInPictureTest : RunningAppTest() {
    /**
     * Runs the tasks queued on the paused main looper; each waitUntil condition calls it so posted
     * navigation and view work can progress between polls.
     */
    private val idle = { shadowOf(Looper.getMainLooper()).idle() }

    @Test
    fun leavingDuringThePagesFullscreenVideoEntersPictureInPicture() {
        val home = compose.homeAfterOnboarding()
        val activity = compose.activity
        // Declares the picture-in-picture system feature on the shadowed package manager, so any
        // check of that feature before entering the mode finds it present.
        shadowOf(activity.packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
        compose.runOnUiThread { home.navigatorRef.get()!!.navigateToArticles(listOf(WebArticle("https://news.example/a1")), "push", "push") }
        compose.waitUntil(10_000) { idle(); activity.window.decorView.webView() != null }
        val webView = activity.window.decorView.webView()!!
        // The page starts its video (the video player's page comes with the app's start-up: given 60 s).
        val video = (RuntimeEnvironment.getApplication() as AlApplication).appComponent.videoController.get()
        compose.waitUntil(60_000) { video.playerMetadata.value.baseHtmlUrl.isNotEmpty() }
        (shadowOf(webView).getJavascriptInterface("AndroidSolraTix") as InkWebViewBridge)
            .webToNative("""{"type":"initiateVideoMiniplayer","mediaId":"v1","gaId":"g1"}""")
        // Polls, idling the looper each time, until the video controller reports canPlay after the
        // bridge message.
        compose.waitUntil(10_000) { idle(); video.canPlay }
        // callActivityOnUserLeaving delivers the user-leave hint as the system does on going home;
        // one lambda keeps both checks identical.
        val leave = { compose.runOnUiThread { InstrumentationRegistry.getInstrumentation().callActivityOnUserLeaving(activity) } }
        leave()
        assertFalse("not fullscreen", activity.isInPictureInPictureMode)

        // The page's video goes fullscreen: its view fills the window, the system bars hidden (shown by a swipe).
        val fullscreen = View(activity)
        compose.runOnUiThread { (webView.webChromeClient as InkWebChromeClient).onShowCustomView(fullscreen, WebChromeClient.CustomViewCallback {}) }
        // The fullscreen view counts as shown once it is attached directly to the decor view.
        compose.waitUntil(10_000) { idle(); fullscreen.parent == activity.window.decorView }
        val bars = WindowCompat.getInsetsController(activity.window, activity.window.decorView)
        assertEquals(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE, bars.systemBarsBehavior)
        leave()
        assertTrue(activity.isInPictureInPictureMode)
    }
}
