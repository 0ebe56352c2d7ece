package app.navigation.destinations

import android.Manifest
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.os.Looper
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.work.testing.WorkManagerTestInitHelper
import androidx.hilt.navigation.HiltViewModelFactory
import androidx.lifecycle.ViewModelProvider
import app.facsimile2.FacsimileViewModel
import app.nav3.RunningAppTest
import app.nav3.homeAfterOnboarding
import fi.fenravo.ink.R
import fi.fenravo.ink.al.AlApplication
import java.io.File
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The papers shelf in the running app, opened by its tab, on the stub backend's papers page. */
class PapersShelfTest : RunningAppTest() {
    private fun waitFor(found: () -> Boolean) = compose.waitUntil(30_000) { shadowOf(Looper.getMainLooper()).idle(); found() }

    private fun thumbnails() = compose.onAllNodesWithTag("testTag:components:paper:facsimile:thumbnail:content")

    /** Whether the first thumbnail draws the stub's edition cover (one solid colour) at its top. */
    private fun showsTheCover(): Boolean {
        val cover = File("stubs/backend/data/editions/fi.fenravo/3f6b7c1e-2a4d-4e0b-9c55-1d2e3f405a61/cover.png").readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }.getPixel(0, 0)
        val view = compose.activity.window.decorView
        val screen = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
        val bounds = thumbnails()[0].fetchSemanticsNode().boundsInWindow
        return screen.getPixel(bounds.center.x.toInt(), bounds.top.toInt() + 8) == cover
    }

    /**
     * The shelf's lanes hold the paper product's issues and the edition product's editions, with their covers
     * (the list's `picture`); a tapped edition opens its product's editions, and a tapped one of those its page.
     */
    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE) fun theShelfShowsItsProductLanesAndAnEditionOpensItsPage() {
        startBackend()
        val navController = compose.homeAfterOnboarding().navigatorRef.get()!!.navController
        compose.onNodeWithText("Lehdet").performClick()
        // The lanes in the page's order: the paper product's issue first, then the edition product's edition.
        waitFor { compose.onAllNodesWithText("Ilta").fetchSemanticsNodes().isNotEmpty() && thumbnails().fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithTag("testTag:features:papers:lanes").performScrollToIndex(1)
        waitFor { compose.onAllNodesWithText("Digilehti").fetchSemanticsNodes().isNotEmpty() && thumbnails().fetchSemanticsNodes().isNotEmpty() && showsTheCover() }
        thumbnails()[0].performClick()
        waitFor { navController.currentDestination?.route?.startsWith(EditionProductDestination.baseRoute) == true && thumbnails().fetchSemanticsNodes().size == 1 && showsTheCover() }
        thumbnails()[0].performClick()
        waitFor { compose.onAllNodesWithText("Illan uutinen").fetchSemanticsNodes().isNotEmpty() }
    }

    /** The shelf's top bar: the profile action, and once a paper is downloaded Delete, which deletes the downloads: the downloads tab is empty and Delete goes. */
    @Test fun theTopBarsDeleteDeletesTheDownloadedPapers() {
        startBackend()
        val app = RuntimeEnvironment.getApplication() as AlApplication
        // WorkManager is one per process: bound to this test's app, its worker downloads through this app's graph.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, app.workManagerConfiguration)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val navController = compose.homeAfterOnboarding().navigatorRef.get()!!.navController
        compose.onNodeWithText("Lehdet").performClick()
        waitFor { navController.currentDestination?.route?.startsWith(PapersDestination.baseRoute) == true }
        // Both lanes loaded (each loads on its own), so the first thumbnail is the paper product's issue, not the edition.
        val entry = navController.currentBackStackEntry!!
        val shelf = ViewModelProvider(entry, HiltViewModelFactory(compose.activity, entry))[FacsimileViewModel::class.java]
        waitFor { shelf.getUiState().facsimileFeedUiStateMap.values.any { it.items.isNotEmpty() } && shelf.getUiState().editionFeedUiStateMap.values.any { it.items.isNotEmpty() } }
        waitFor { thumbnails().fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithTag("testTag:features:common:topBarActionSettingsProfile").assertExists()
        val delete = "testTag:features:common:topBarActionDelete"
        compose.onNodeWithTag(delete).assertDoesNotExist()
        thumbnails()[0].performClick()
        waitFor { compose.onAllNodesWithTag(delete).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Ladatut").performClick()
        waitFor { thumbnails().fetchSemanticsNodes().size == 1 }
        compose.onNodeWithTag(delete).performClick()
        waitFor { compose.onAllNodesWithText(app.getString(R.string.papers_no_downloads)).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithTag(delete).assertDoesNotExist()
    }
}
