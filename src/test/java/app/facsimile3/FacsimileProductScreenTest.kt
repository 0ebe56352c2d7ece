package app.facsimile3

import android.os.Looper
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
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

    /** Its first page's issue, then, the grid's end in sight, the next page's (the stub's `page=2`) appended. */
    @Test fun aPaperProductShowsItsIssues() {
        val navigator = navigator()
        val url = app.appComponent.apiConfig.get().host() + "/api/facsimiles/al/ilta"
        compose.runOnUiThread { navigator.navigateToProduct("ilta", "Ilta", url, null, emptyList()) }
        waitFor { dated("31.5.2024") }
        waitFor { runCatching { compose.onNodeWithTag("testTag:features:papers:grid").performScrollToIndex(1) }.isSuccess && dated("30.5.2024") }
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

    /** The product's link, as the router opens it with no title: the top bar shows the answer's product name. */
    @Test fun aProductOpenedByItsLinkIsTitledByItsAnswer() {
        val home = run { startBackend(); compose.homeAfterOnboarding() }
        compose.runOnUiThread { home.handleDeeplink("https://www.newspaper.example/paperi/ilta", null, home.navigatorRef.get()!!) }
        waitFor { dated("31.5.2024") }
        compose.onNode(hasText("Ilta") and !hasAnyAncestor(hasTestTag("testTag:features:papers:grid"))).assertExists()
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

    private fun dated(date: String) = compose.onAllNodesWithText(date, substring = true).fetchSemanticsNodes().isNotEmpty()
    private fun chips() = compose.onAllNodesWithTag("testTag:features:facsimile:product:monthFilterChip").fetchSemanticsNodes().size

    /**
     * The top bar's month action opens the month picker on the product's last year with papers (2024); December
     * 2023 picked, that month's paper is listed (the stub's own answer) under a chip whose tap lists all again.
     */
    @Test fun aPickedMonthListsItsPapersUntilItsChipIsTapped() {
        val navigator = navigator()
        val url = app.appComponent.apiConfig.get().host() + "/api/facsimiles/al/ilta"
        compose.runOnUiThread { navigator.navigateToProduct("ilta", "Ilta", url, null, emptyList()) }
        waitFor { dated("31.5.2024") }
        compose.onNodeWithContentDescription(app.getString(R.string.ink_icon_description)).performClick()
        // The year's arrows are the dialog's buttons without a text: the first goes back a year.
        compose.onAllNodes(hasClickAction() and hasAnyAncestor(isDialog()) and !hasText("", substring = true))[0].performClick()
        compose.onNodeWithText("December").performClick()
        compose.onNodeWithText(app.getString(R.string.month_picker_confirm)).performClick()
        waitFor { chips() == 1 && dated("1.12.2023") && !dated("31.5.2024") }
        compose.onNodeWithTag("testTag:features:facsimile:product:monthFilterChip").assert(hasText("December 2023", substring = true)).performClick()
        waitFor { chips() == 0 && dated("31.5.2024") && !dated("1.12.2023") }
    }
}
