package app.navigation.destinations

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
import app.nav3.RunningAppTest
import app.nav3.homeAfterOnboarding
import java.io.File
import org.junit.Test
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
}
