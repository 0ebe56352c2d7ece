package app.editions.screen

import android.os.Looper
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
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

    private fun waitFor(found: () -> Boolean) = compose.waitUntil(30_000) { shadowOf(Looper.getMainLooper()).idle(); found() }
    private fun thumbnails() = compose.onAllNodesWithTag("testTag:components:paper:facsimile:thumbnail:content").fetchSemanticsNodes().size
    private fun dated(date: String) = compose.onAllNodesWithText(date, substring = true).fetchSemanticsNodes().isNotEmpty()
    private fun chips() = compose.onAllNodesWithTag("testTag:features:facsimile:product:monthFilterChip").fetchSemanticsNodes().size

    /**
     * The top bar's month action opens the month picker on this year; May 2024 picked, the editions load from
     * that month (the stub's own answer, two editions), under a chip that names it; the chip's tap lists all again (one).
     */
    @Test fun aPickedMonthListsTheEditionsFromItUntilItsChipIsTapped() {
        val navigator = navigator()
        val url = app.appComponent.apiConfig.get().host() + "/api/editions/al/ilta"
        compose.runOnUiThread {
            navigator.navController.navigateToDestination(EditionProductDestination.buildRoute("Ilta", url, ArrayList(), null)) { it.launchSingleTop = true }
        }
        waitFor { thumbnails() == 1 }
        compose.onNodeWithContentDescription(app.getString(R.string.ink_icon_description)).performClick()
        // The year's arrows are the dialog's buttons without a text: the first goes back a year.
        val back = hasClickAction() and hasAnyAncestor(isDialog()) and !hasText("", substring = true)
        repeat(20) { if (compose.onAllNodesWithText("2024").fetchSemanticsNodes().isEmpty()) compose.onAllNodes(back)[0].performClick() }
        compose.onNodeWithText("May").performClick()
        compose.onNodeWithText(app.getString(R.string.month_picker_confirm)).performClick()
        // The month's second edition (2 May) is the grid's second item.
        waitFor { chips() == 1 && runCatching { compose.onNodeWithTag("testTag:features:papers:grid").performScrollToIndex(1) }.isSuccess && dated("2.5.2024") }
        compose.onNodeWithTag("testTag:features:facsimile:product:monthFilterChip").assert(hasText("May 2024", substring = true)).performClick()
        waitFor { chips() == 0 && thumbnails() == 1 && !dated("2.5.2024") }
    }
}
