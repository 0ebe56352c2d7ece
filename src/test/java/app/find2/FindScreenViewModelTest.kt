/*
 * Builds FindScreenViewModel on a mock engine that returns the stub backend's find view for any
 * request, with a temporary store, a router from testRouter and a reducer that records every
 * event. loaded() waits for the Loaded state, so the fetched feed and the screen-view event exist
 * when tests read them. One test renders FindScreenContent and clicks through the menu, checking
 * the tracked actions. The other checks the filtered item types, the stored response and the
 * tracking calls made directly on the model.
 */
package app.find2

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.article4.DiscoverTab
import app.article4.NavFindViewCollapseSection
import app.article4.NavFindViewExpandSection
import app.article4.NavFindViewSection
import app.article4.Reducer
import app.article4.ScreenView
import app.article4.SearchState
import app.article4.TrackedEvent
import app.audience.testAccount
import app.audience.testStore
import app.cache2.PageBundle
import app.common.LoadState
import app.config.ApiConfig
import app.config.AppVariant
import app.config.BuildInfo
import app.config.CustomBuildChannel
import app.connectivity.AppDispatchers
import app.connectivity.NetworkChecker
import app.editions.screen.ScreenTracker
import app.find.testRouter
import app.flow.continuation.FeedLaneFetcher
import app.net.response.ApiClient
import app.network.NetworkMonitor
import app.processing.FindItemFilterProcessor
import dto2.FindResponse
import feed.model.AccordionGroup
import feed.model.BasicHeader
import feed.model.FilteredBanner
import feed.model.FilteredCard
import feed.model.FilteredLinkGroup
import io.ktor.client.HttpClient
import io.ktor.client.engine.mock.MockEngine
import io.ktor.client.engine.mock.respond
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.headersOf
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.find.FindScreenContent
import app.testing.showInIsBrand
import app.testing.testNavigator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The find menu: with nothing stored, the find view is fetched (the stub backend's, from a mock engine), stored, filtered for the user and tracked when shown. */
@RunWith(RobolectricTestRunner::class)
class FindScreenViewModelTest {
    @get:Rule val folder = TemporaryFolder()
    @get:Rule val compose = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Read once per test instance; the mock engine answers every request with this same body,
     * whatever its URL.
     */
    private val findView = File("stubs/backend/data/api/json/v1/al/findView").readText()
    /**
     * expectSuccess makes non-2xx responses throw, and ignoreUnknownKeys lets the stub carry
     * fields the models lack.
     */
    private val http = HttpClient(MockEngine { respond(findView, headers = headersOf(HttpHeaders.ContentType, ContentType.Application.Json.toString())) }) { expectSuccess = true; install(ContentNegotiation) { json(Json { ignoreUnknownKeys = true }) } }
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Idling the main looper last runs main-thread work still queued after the scope is cancelled,
     * before the next test starts.
     */
    @After fun stop() {
        com.google.firebase.FirebaseApp.clearInstancesForTest()
        http.close()
        scope.cancel()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Lazy because folder.root exists only after the TemporaryFolder rule has run.
     */
    private val store by lazy { testStore(folder.root, scope) }
    /**
     * Every event the reducer receives is appended here, so tests read the latest with last() or
     * the only one with single().
     */
    private val events = mutableListOf<Any>()

    /** The find screen's view model, its events in [events], once it has loaded. */
    private fun loaded(): FindScreenViewModel {
        val dispatchers = AppDispatchers()
        val variant = object : AppVariant(CustomBuildChannel("custom"), BuildInfo()) {}
        val apiConfig = ApiConfig(context, variant)
        val fetcher = FeedLaneFetcher(dispatchers, NetworkChecker(context, dispatchers, NetworkMonitor()), ApiClient(apiConfig, http), store, scope)
        // This reducer is shared with the ScreenTracker, so both screen views and menu actions
        // land in events.
        val reducer = Reducer { events += it }
        val model = FindScreenViewModel(FindScreenNavArgs(null), store, testRouter(context, variant, store, http, scope, "find"),
            testAccount(store, scope).second, reducer, ScreenTracker(reducer), PageBundle(fetcher, dispatchers, FindItemFilterProcessor({ null }, { null })))
        // Blocks until the load state is Loaded, which needs the fetch through the mock engine to
        // finish.
        app.testing.settle { model.currentState().loadState == LoadState.Loaded }
        return model
    }

    @Test fun theMenuShowsTheFindViewAndAnAccordionGroupOpensItsLinks() {
        val model = loaded()
        showInIsBrand { FindScreenContent(model, testNavigator(context)) }
        compose.onNodeWithText("Find").assertIsDisplayed()
        // The group's child link is not composed until its header is clicked.
        compose.onNodeWithText("Football").assertDoesNotExist()
        compose.onNodeWithText("Sport").performClick()
        compose.onNodeWithText("Football").assertIsDisplayed()
        // Expanding the group is tracked as an expand action carrying the group's title.
        assertEquals(NavFindViewExpandSection("Sport"), (events.last() as SearchState).action)
        // A parent link's row and its child link each report the section opened.
        compose.onNodeWithText("News").performClick()
        // Parent link rows and child links both report a section action, which differs from the
        // group header's expand action.
        assertEquals(NavFindViewSection("News"), (events.last() as SearchState).action)
        compose.onNodeWithText("Domestic").performClick()
        assertEquals(NavFindViewSection("Domestic"), (events.last() as SearchState).action)
    }

    @Test fun theFindViewIsFetchedStoredFilteredAndTracked() {
        val model = loaded()
        // The quick links carry a filter the app doesn't know: left out.
        assertEquals(listOf(BasicHeader::class, AccordionGroup::class, FilteredLinkGroup::class, FilteredBanner::class, FilteredCard::class),
            model.currentState().feed!!.items.map { it::class })
        // A non-null read under "find-view" shows that the fetched response was stored.
        assertNotNull(runBlocking { store.read("find-view", FindResponse::class).first() })
        // single() proves that exactly one event, the screen view, has been recorded so far.
        assertEquals(ScreenView(DiscoverTab.DISCOVER), (events.single() as TrackedEvent).event)

        // items[1] is the AccordionGroup, by the order asserted above.
        model.onItemClicked(model.currentState().feed!!.items[1], NavType.SectionHeader)
        assertEquals(NavFindViewCollapseSection("Sport"), (events.last() as SearchState).action)
    }
}
