/*
 * Builds a SearchViewModel over ScreenServices, with a test store and flags kept in a temporary
 * folder and an IO scope. A Reducer records every dispatched event. Most tests start the stub
 * backend on the stub data and use settle to wait for a change in uiState. One drives the Compose
 * search screen by typing; one leaves the backend stopped to get the failure; one serves a patched
 * copy that holds a null filter option. After each test the backend stops, the scope is cancelled
 * and the main looper is drained.
 */
package app.feed4

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.article4.Reducer
import app.audience.testFlags
import app.audience.testStore
import app.cache2.ContentUpdater
import app.codec.SerializerAdapter
import app.screens3.ScreenServices
import app.testing.settle
import backend.StubBackend
import events.EventSource
import feed.model.SelectedFilter
import fi.fenravo.ink.R
import java.io.File
import java.net.URI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import app.testing.showInIsBrand
import app.testing.testNavigator
import searchscreen.SearchContent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The search job: the screen's initial query is searched on the backend and its results and filters shown. */
@RunWith(RobolectricTestRunner::class)
class SearchViewModelTest {
    @get:Rule val folder = TemporaryFolder()
    @get:Rule val compose = createEmptyComposeRule()
    private val context: Application = ApplicationProvider.getApplicationContext()
    /**
     * The SupervisorJob keeps one failing child from cancelling the view model's other work;
     * stop() cancels the whole scope.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Built but not started, so each test decides whether anything answers on the app's backend
     * port.
     */
    private val backend = StubBackend(File("stubs/backend/data"), URI(context.getString(R.string.backend_url)).port)
    private val events = mutableListOf<EventSource>()

    @After fun stop() {
        backend.stop()
        scope.cancel()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun viewModel(query: String): SearchViewModel {
        val services = ScreenServices(context, scope, testStore(folder.root, scope), testFlags(context, scope))
        // The Reducer records every dispatched event, and the tests count the Search actions among
        // them.
        return SearchViewModel(SearchScreenNavArgs(query), services.store, services.router, Reducer { events += it },
            services.userContentManager, services.account, services.variant,
            ContentUpdater(services.laneRepository, services.dispatchers), SerializerAdapter(Dispatchers.IO), services.dispatchers)
    }

    @Test fun theInitialQueryIsSearchedAndItsFiltersOffered() {
        backend.start()
        val model = viewModel("query=uutiset")
        // settle polls until the first page of results has arrived.
        settle { model.uiState.items.isNotEmpty() }

        assertEquals(listOf("Search hit"), model.uiState.items.map { it.title })
        assertEquals(true, model.uiState.canLoadMore)
        // The next request already points at page 2, which matches canLoadMore being true.
        assertEquals("/api/json/v1/al/search?page=2", model.uiState.currentRequest.fullPageUrl)
        // The offered filters keep the order of the stub's answer.
        assertEquals(listOf("sort", "section", "period"), model.uiState.filterData!!.filters.values.map { it.queryParamKey })
        // The search is reported once, as its term.
        assertEquals(1, events.count { it.action == app.article4.Search("uutiset") })
    }

    @Test fun theScreenSearchesWhatIsTypedAndShowsItsResultsAndFilters() {
        backend.start()
        val model = viewModel("")
        showInIsBrand { SearchContent(model, testNavigator(context)) }
        // Typing into the search field alone must start the search; the test makes no other call.
        compose.onNodeWithTag("testTag:features:search:field").performTextInput("uutiset")
        settle { model.uiState.items.isNotEmpty() }
        compose.onNodeWithText("Search hit").assertIsDisplayed()
        compose.onNodeWithText("Order").assertIsDisplayed()
        // The typed search is reported once, as its term.
        assertEquals(1, events.count { it.action == app.article4.Search("uutiset") })
    }

    @Test fun aFilterOptionPickedInItsDialogSearchesAgainWithIt() {
        backend.start()
        val model = viewModel("query=uutiset")
        settle { model.uiState.filterData != null }
        // The chip selects its filter; the dialog's pick comes back as the option's JSON, as the search screen hands it on.
        model.applyFilter(FilterKey.SortOrder)
        val data = model.uiState.filterData!!
        // The loader gets the filter data, the view model, the sort filter and the picked option's
        // JSON; load() applies that pick to the model.
        runBlocking { SavedAssetsLoader(data, model, data.filters.getValue(FilterKey.SortOrder)!!, """{"label":"Newest first","value":"newest"}""").load() }
        // The wait holds until the request carries exactly sort=newest and loading has ended, so
        // the items come from the new search.
        settle { model.uiState.currentRequest.filters == listOf(SelectedFilter("sort", "newest")) && !model.uiState.isLoading }
        assertEquals(listOf("Search hit"), model.uiState.items.map { it.title })
        // The new result keeps the pick, so a later pick is sent along with it.
        assertEquals(listOf("newest"), model.uiState.filterData!!.selectedFilters.values.map { it?.value })
    }

    @Test fun offlineTheSearchEndsWithTheConnectionError() {
        // The backend is not started, so the request finds no server on its port.
        val model = viewModel("uutiset")
        settle { model.uiState.error != null }
        assertEquals(false, model.uiState.isLoading)
        // A failure, not an empty result: the list is cleared and the failure's code shown.
        assertEquals(true, model.uiState.items.isEmpty() && model.uiState.error != "no_content")
    }

    @Test fun aFilterOptionSentAsNullIsLeftOutOfTheOfferedFilters() {
        // The patch goes into a copy, so the shared stub data stays as the other tests read it.
        val data = folder.newFolder("data").also { File("stubs/backend/data").copyRecursively(it) }
        val search = File(data, "api/json/v1/al/search")
        // Puts a null ahead of the "Sports" option in the search answer's JSON.
        search.writeText(search.readText().replace("""options": [{"label": "Sports""", """options": [null, {"label": "Sports"""))
        // A second server on the same port serves the patched copy; the field's backend is never
        // started in this test.
        val live = StubBackend(data, URI(context.getString(R.string.backend_url)).port).start()
        try {
            val model = viewModel("query=uutiset")
            settle { model.uiState.items.isNotEmpty() }
            // The labels are listed filter by filter, and the null entry must be gone while the
            // rest keep their order.
            assertEquals(listOf("Newest first", "Sports", "Last week"), model.uiState.filterData!!.filters.values.flatMap { it.options.map { o -> o.label } })
        } finally {
            live.stop()
        }
    }
}
