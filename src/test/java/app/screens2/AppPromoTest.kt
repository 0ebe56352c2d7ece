package app.screens2

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import app.nav3.RunningAppTest
import app.nav3.homeAfterOnboarding
import fi.fenravo.ink.al.AlApplication
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The app promo in the running app: a link of the weather app's route, with that app not installed, shows its promo page. */
class AppPromoTest : RunningAppTest() {
    private val app = RuntimeEnvironment.getApplication() as AlApplication

    private fun View.webViews(): List<WebView> = (this as? WebView)?.let(::listOf)
        ?: (this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).webViews() } }
        ?: emptyList()

    @Test fun aWeatherLinkWithoutTheWeatherAppShowsItsPromoPage() {
        val home = compose.homeAfterOnboarding()
        // The weather app is not installed: starting it fails.
        shadowOf(app).checkActivities(true)
        val navigator = home.navigatorRef.get()!!
        compose.runOnUiThread { home.handleDeeplink("https://www.newspaper.example/saa/", null, navigator) }

        // The routes' appRoute pattern names the promo page.
        compose.waitUntil(20_000) {
            shadowOf(Looper.getMainLooper()).idle()
            compose.activity.window.decorView.webViews().any { shadowOf(it).lastLoadedUrl == "https://www.newspaper.example/saa-sovellus" }
        }
    }
}
