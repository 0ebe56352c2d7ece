package app.screens2

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import app.nav3.homeAfterOnboarding
import app.nav3.storeRoutes
import com.google.firebase.FirebaseApp
import fi.fenravo.ink.al.AlApplication
import fi.fenravo.ink.al.AlMainActivity
import fi.fenravo.ink.al.FirebaseKeyShadow
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The app promo in the running app: a link of the weather app's route, with that app not installed, shows its promo page. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AlApplication::class, shadows = [FirebaseKeyShadow::class], instrumentedPackages = ["codec"])
class AppPromoTest {
    private val app = RuntimeEnvironment.getApplication() as AlApplication

    init {
        storeRoutes()
    }

    @get:Rule val compose = createAndroidComposeRule<AlMainActivity>()

    @After fun close() {
        shadowOf(Looper.getMainLooper()).idle()
        FirebaseApp.clearInstancesForTest()
    }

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
