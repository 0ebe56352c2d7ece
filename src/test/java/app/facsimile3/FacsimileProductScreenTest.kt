package app.facsimile3

import android.os.Looper
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.work.testing.WorkManagerTestInitHelper
import app.nav3.RunningAppTest
import app.nav3.homeAfterOnboarding
import backend.StubBackend
import fi.fenravo.ink.R
import fi.fenravo.ink.al.AlApplication
import java.io.File
import java.net.URI
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A paper product's screen in the running app: its issues, or the load error with a retry when they can't be loaded. */
class FacsimileProductScreenTest : RunningAppTest() {
    private val app = RuntimeEnvironment.getApplication() as AlApplication
    private fun navigator() = run {
        startBackend()
        compose.homeAfterOnboarding().navigatorRef.get()!!
    }

    private fun waitFor(found: () -> Boolean) = compose.waitUntil(30_000) { shadowOf(Looper.getMainLooper()).idle(); found() }

    @Test fun aPaperProductShowsItsIssues() {
        val navigator = navigator()
        val url = app.appComponent.apiConfig.get().host() + "/api/facsimiles/al/ilta"
        compose.runOnUiThread { navigator.navigateToProduct("ilta", "Ilta", url, null, emptyList()) }
        waitFor { compose.onAllNodesWithTag("testTag:components:paper:facsimile:thumbnail:content").fetchSemanticsNodes().size == 1 }
    }

    @Test fun aProductWhoseIssuesCantBeLoadedShowsTheErrorWithARetry() {
        val navigator = navigator()
        val url = app.appComponent.apiConfig.get().host() + "/api/facsimiles/al/missing"
        compose.runOnUiThread { navigator.navigateToProduct("missing", "Missing", url, null, emptyList()) }
        val error = app.getString(R.string.could_not_load_articles_try_again_later)
        waitFor { compose.onAllNodesWithText(error).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(app.getString(R.string.retry)).assertExists()
    }

    /** The router opens a product's link with no title and no paper: the screen gets them empty, not the route's markers. */
    @Test fun aProductOpenedWithNoTitleOrPaperGetsNeither() {
        val navigator = navigator()
        val url = app.appComponent.apiConfig.get().host() + "/api/facsimiles/al/ilta"
        compose.runOnUiThread { navigator.navigateToProduct("ilta", "", url, null, emptyList()) }
        shadowOf(Looper.getMainLooper()).idle()
        val args = navigator.navController.currentBackStackEntry!!.arguments!!
        assertEquals("", args.getString("title"))
        assertNull(args.getString("preSelectedFacsimileUuid"))
    }

    /** A product link naming a free paper downloads it and opens it in the reader. */
    @Test fun aProductOpenedOnAFreePaperDownloadsItAndStartsTheReader() {
        val navigator = navigator()
        // WorkManager is one per process: bound to this test's app, its worker downloads through this app's graph.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, app.workManagerConfiguration)
        val url = app.appComponent.apiConfig.get().host() + "/api/facsimiles/al/ilta"
        compose.runOnUiThread { navigator.navigateToProduct("ilta", "Ilta", url, "3f6b7c1e-2a4d-4e0b-9c55-1d2e3f405a61", emptyList()) }
        waitFor { shadowOf(compose.activity).nextStartedActivity?.type == "application/pdf" }
    }
}
