package search

import android.os.Looper
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import app.nav3.homeAfterOnboarding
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

/** Search in the running app: the search screen searches the backend and shows its hits and filters. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AlApplication::class, shadows = [FirebaseKeyShadow::class], instrumentedPackages = ["codec"])
class SearchWithFiltersTest {
    private val app = RuntimeEnvironment.getApplication() as AlApplication
    private var backend: StubBackend? = null

    init {
        storeRoutes()
    }

    @get:Rule val compose = createAndroidComposeRule<AlMainActivity>()

    @After fun close() {
        shadowOf(Looper.getMainLooper()).idle()
        backend?.stop()
        FirebaseApp.clearInstancesForTest()
    }

    @Test fun aSearchShowsTheBackendsHitsAndItsFilters() {
        backend = StubBackend(File("stubs/backend/data"), URI(app.getString(R.string.backend_url)).port).start()
        val home = compose.homeAfterOnboarding()
        compose.runOnUiThread { home.navigatorRef.get()!!.navController.navigate("search_screen?initialQuery=uutiset") }
        compose.waitUntil(20_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodesWithText("Search hit").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Order").assertExists()
    }
}
