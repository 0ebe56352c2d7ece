package app.navigation.destinations

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import app.nav3.homeFrom
import app.nav3.storeRoutes
import backend.StubBackend
import com.google.firebase.FirebaseApp
import fi.fenravo.ink.R
import fi.fenravo.ink.al.AlApplication
import fi.fenravo.ink.al.AlMainActivity
import fi.fenravo.ink.al.FirebaseKeyShadow
import java.io.File
import java.net.URI
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The e-paper links of the stub backend's routes, opened from the app's start as a link does, on the stub backend. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AlApplication::class, shadows = [FirebaseKeyShadow::class], instrumentedPackages = ["codec"])
class PaperLinksTest {
    private val app = RuntimeEnvironment.getApplication() as AlApplication
    private val backend = StubBackend(File("stubs/backend/data"), URI(app.getString(R.string.backend_url)).port).start()

    init {
        storeRoutes()
    }

    @get:Rule val compose = createEmptyComposeRule()

    @After fun close() {
        backend.stop()
        shadowOf(Looper.getMainLooper()).idle()
        FirebaseApp.clearInstancesForTest()
    }

    private fun open(link: String, block: () -> Unit) =
        compose.homeFrom(Intent(app, AlMainActivity::class.java).putExtra("key_deep_link_uri", link)) { _, _ -> block() }

    private fun waitFor(found: () -> Boolean) = compose.waitUntil(30_000) { shadowOf(Looper.getMainLooper()).idle(); found() }

    private fun thumbnails() = compose.onAllNodesWithTag("testTag:components:paper:facsimile:thumbnail:content").fetchSemanticsNodes()

    /** A product link without a base url lists the product from the backend's facsimiles. */
    @Test fun aProductLinkShowsTheProductsIssues() = open("https://www.newspaper.example/paperi/ilta") {
        waitFor { thumbnails().size == 1 }
    }

    /** The shelf opened on its downloads link (the papers tab's sub page) shows that tab, selected, with the downloads (none yet), not the lanes. */
    @Test fun theDownloadsLinkOpensTheShelfOnItsDownloadsTab() = open("https://www.newspaper.example/lehdet/ladatut/") {
        waitFor { compose.onAllNodesWithText(app.getString(R.string.papers_no_downloads)).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Ladatut").assertIsSelected()
    }
}
