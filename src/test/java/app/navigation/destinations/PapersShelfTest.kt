package app.navigation.destinations

import android.os.Looper
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import app.nav3.RunningAppTest
import app.nav3.homeAfterOnboarding
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The papers shelf in the running app, opened by its tab, on the stub backend's papers page. */
class PapersShelfTest : RunningAppTest() {
    private fun waitFor(found: () -> Boolean) = compose.waitUntil(30_000) { shadowOf(Looper.getMainLooper()).idle(); found() }

    private fun thumbnails() = compose.onAllNodesWithTag("testTag:components:paper:facsimile:thumbnail:content")

    /**
     * The shelf's lanes hold the paper product's issues and the edition product's editions; a tapped edition
     * opens its product's editions, and a tapped one of those its page.
     */
    @Test fun theShelfShowsItsProductLanesAndAnEditionOpensItsPage() {
        startBackend()
        val navController = compose.homeAfterOnboarding().navigatorRef.get()!!.navController
        compose.onNodeWithText("Lehdet").performClick()
        // The lanes in the page's order: the paper product's issue first, then the edition product's edition.
        waitFor { compose.onAllNodesWithText("Ilta").fetchSemanticsNodes().isNotEmpty() && thumbnails().fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithTag("testTag:features:papers:lanes").performScrollToIndex(1)
        waitFor { compose.onAllNodesWithText("Digilehti").fetchSemanticsNodes().isNotEmpty() && thumbnails().fetchSemanticsNodes().isNotEmpty() }
        thumbnails()[0].performClick()
        waitFor { navController.currentDestination?.route?.startsWith(EditionProductDestination.baseRoute) == true && thumbnails().fetchSemanticsNodes().size == 1 }
        thumbnails()[0].performClick()
        waitFor { compose.onAllNodesWithText("Illan uutinen").fetchSemanticsNodes().isNotEmpty() }
    }
}
