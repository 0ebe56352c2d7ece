package app.editions.screen

import android.os.Looper
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import app.nav3.RunningAppTest
import app.nav3.homeAfterOnboarding
import app.navigation.destinations.EditionProductDestination
import app.navigation.navigateToDestination
import backend.StubBackend
import fi.fenravo.ink.R
import fi.fenravo.ink.al.AlApplication
import java.io.File
import java.net.URI
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A digital edition product's screen in the running app (the route the router opens for a product's issues): its editions. */
class EditionProductScreenTest : RunningAppTest() {
    private val app = RuntimeEnvironment.getApplication() as AlApplication
    private fun navigator() = run {
        startBackend()
        compose.homeAfterOnboarding().navigatorRef.get()!!
    }

    @Test fun anEditionProductShowsItsEditions() {
        val navigator = navigator()
        val url = app.appComponent.apiConfig.get().host() + "/api/editions/al/ilta"
        compose.runOnUiThread {
            navigator.navController.navigateToDestination(EditionProductDestination.buildRoute("Ilta", url, ArrayList(), null)) { it.launchSingleTop = true }
        }
        compose.waitUntil(30_000) {
            shadowOf(Looper.getMainLooper()).idle()
            compose.onAllNodesWithTag("testTag:components:paper:facsimile:thumbnail:content").fetchSemanticsNodes().size == 1
        }
    }

    @Test fun anEditionProductWhoseEditionsCantBeLoadedShowsTheError() {
        val navigator = navigator()
        val url = app.appComponent.apiConfig.get().host() + "/api/editions/al/missing"
        compose.runOnUiThread {
            navigator.navController.navigateToDestination(EditionProductDestination.buildRoute("Missing", url, ArrayList(), null)) { it.launchSingleTop = true }
        }
        val error = app.getString(R.string.could_not_load_articles_try_again_later)
        compose.waitUntil(30_000) {
            shadowOf(Looper.getMainLooper()).idle()
            compose.onAllNodesWithText(error).fetchSemanticsNodes().isNotEmpty()
        }
    }

    /** The router opens a product's issues with no app source: the screen's view goes out with none, not the route's null marker. */
    @Test fun anEditionProductOpenedWithNoAppSourceGetsNone() {
        val navigator = navigator()
        val url = app.appComponent.apiConfig.get().host() + "/api/editions/al/ilta"
        compose.runOnUiThread {
            navigator.navController.navigateToDestination(EditionProductDestination.buildRoute("Ilta", url, ArrayList(), null)) { it.launchSingleTop = true }
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(navigator.navController.currentBackStackEntry!!.arguments!!.getString("analyticsAppSource"))
    }
}
