/*
 * Runs the whole app against a local HTTP server that serves the files of a data folder, and
 * drives the search screen through the Compose test rule inherited from RunningAppTest. Each test
 * starts its own server on the port of the app's `backend_url` string, so the app's requests reach
 * it, and the `@After` step stops it. Every wait idles the main looper on each poll, so that work
 * the app posted to the main thread runs while the test waits. Screen state is checked through the
 * `SearchViewModel` that the screen itself uses.
 */
package search

import android.os.Looper
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import app.feed4.SearchViewModel
import app.find.RequestArgs
import app.nav3.RunningAppTest
import app.nav3.homeAfterOnboarding
import backend.StubBackend
import fi.fenravo.ink.R
import fi.fenravo.ink.al.AlApplication
import feed.model.SelectedFilter
import java.io.File
import java.nio.file.Files
import java.time.Duration
import java.net.URI
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Search in the running app: the search screen searches the backend and shows its hits and filters. */
class SearchWithFiltersTest : RunningAppTest() {
    private val app = RuntimeEnvironment.getApplication() as AlApplication
    /**
     * Null until a test starts a server, and reset by each test that does.
     */
    private var backend: StubBackend? = null

    @After fun close() {
        // Safe call, so a test that failed before starting its server does not fail again here.
        backend?.stop()
    }

    @Test fun aSearchLinkShowsTheBackendsHitsAndItsFilters() {
        backend = StubBackend(File("stubs/backend/data"), URI(app.getString(R.string.backend_url)).port).start()
        // `!!` fails the test at once if the navigator was never set.
        val navigator = compose.homeAfterOnboarding().navigatorRef.get()!!
        // A search link of the site, its query with an ampersand, opens the search through the app's router.
        val link = "https://www.newspaper.example/haku?query=kissa%20%26%20koira"
        // The predicate accepts any match, and the assertion requires the router to have taken the
        // link. The navigation is run on the UI thread.
        compose.runOnUiThread { assertTrue(app.appComponent.router.get().resolveAndNavigateIf(RequestArgs(navigator = navigator, url = link)) { true }) }
        // Waits up to 20 s for at least one node with the hit text, which appears only once the
        // backend's answer is shown.
        compose.waitUntil(20_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodesWithText("Search hit").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Order").assertExists()
        // Keyed by the current back stack entry, so the provider returns the instance that the
        // search screen already holds rather than a new one.
        val search = ViewModelProvider(navigator.navController.currentBackStackEntry!!)[SearchViewModel::class.java]
        // The link's `%20` decodes to a space and `%26` to an ampersand, so the query must arrive
        // decoded, not split at the ampersand.
        assertEquals("kissa & koira", search.uiState.currentRequest.query)
    }

    @Test fun aFilterChipOpensItsDialogWhoseCancelClearsTheSelectedFilterAndWhosePickSearchesWithIt() {
        backend = StubBackend(File("stubs/backend/data"), URI(app.getString(R.string.backend_url)).port).start()
        val navController = compose.homeAfterOnboarding().navigatorRef.get()!!.navController
        // Opens the search by its route string with an initial query, bypassing the router.
        compose.runOnUiThread { navController.navigate("search_screen?initialQuery=uutiset") }
        compose.waitUntil(20_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodesWithText("Order").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Order").performClick()
        // The chip selects its filter; the search screen's effect then opens the filter's dialog.
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodesWithText("Newest first").fetchSemanticsNodes().isNotEmpty() }
        // The dialog is now the top entry, so the search view model belongs to the entry below it.
        val search = ViewModelProvider(navController.previousBackStackEntry!!)[SearchViewModel::class.java]
        // Dismissed without a pick, as the dialog's back or outside tap dismisses it.
        compose.runOnUiThread { navController.popBackStack() }
        // Popping the dialog must reset the selected filter to null.
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); search.uiState.filterData?.selectedFilter == null }
        compose.onNodeWithText("Newest first").assertDoesNotExist()

        // Opened again, a pick closes the dialog and searches again with the option as a query filter.
        compose.onNodeWithText("Order").performClick()
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodesWithText("Newest first").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Newest first").performClick()
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); search.uiState.currentRequest.filters.isNotEmpty() }
        // The pick must also pop the dialog, leaving the search destination on top.
        assertEquals(SearchDestination.route, navController.currentDestination?.route)
        assertEquals(listOf(SelectedFilter("sort", "newest")), search.uiState.currentRequest.filters.toList())

        // A new query searches with the pick the chip shows.
        compose.onNodeWithTag("testTag:features:search:field").performTextReplacement("utö")
        // `idleFor` advances the looper's clock by 200 ms on each poll, so work that was posted
        // with a delay comes due.
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); search.uiState.currentRequest.query == "utö" }
        // Changing the query keeps the filter that was picked earlier.
        assertEquals(listOf(SelectedFilter("sort", "newest")), search.uiState.currentRequest.filters.toList())
    }

    @Test fun aSearchWithoutHitsSaysThereIsNoContent() {
        // A temporary copy of the data, so the shared data folder is never changed.
        val data = Files.createTempDirectory("search").toFile()
        File("stubs/backend/data").copyRecursively(data)
        // Replaces only the search answer with an empty item list. The path has no extension, so
        // the server sends it as JSON.
        File(data, "api/json/v1/al/search").writeText("""{"laneItems": {"items": [], "paging": {}}}""")
        backend = StubBackend(data, URI(app.getString(R.string.backend_url)).port).start()
        val navController = compose.homeAfterOnboarding().navigatorRef.get()!!.navController
        compose.runOnUiThread { navController.navigate("search_screen?initialQuery=xyzzy") }
        // The app's no-content string must appear when the search has no hits.
        compose.waitUntil(20_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodesWithText(app.getString(R.string.error_no_content)).fetchSemanticsNodes().isNotEmpty() }
        data.deleteRecursively()
    }
}
