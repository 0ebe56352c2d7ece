/*
 * Runs FeedLaneFetcher against a stub backend over a real OkHttp client, with an in-memory
 * AppPreferences that records saves in a map. The first test checks the mapped item types and
 * fields and that the response was saved. The second points the API at a missing path and expects
 * a FeedErrorException with nothing saved. The third shows that onPageReceived accepts an already
 * stored response without the backend but throws when given none. Each test starts the backend
 * itself, and stop shuts it down and closes the client.
 */
package app.flow.continuation

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.common.FeedErrorException
import app.config.ApiConfig
import app.config.AppVariant
import app.config.BuildInfo
import app.config.CustomBuildChannel
import app.connectivity.AppDispatchers
import app.connectivity.NetworkChecker
import app.net.response.ApiClient
import app.network.NetworkMonitor
import app.storage.AppPreferences
import backend.StubBackend
import dto2.FindResponse
import feed.model.AccordionGroup
import feed.model.BasicHeader
import feed.model.FilteredBanner
import feed.model.FilteredCard
import feed.model.FilteredLinkGroup
import feed.model.QuickLinkGroup
import fi.fenravo.ink.R
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import java.io.File
import java.net.URI
import kotlin.reflect.KType
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The find view job: the find menu comes from the backend, is mapped to its items and stored. */
@RunWith(RobolectricTestRunner::class)
class FeedLaneFetcherTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val data = File("stubs/backend/data")
    /**
     * The port comes from the app's backend_url resource, so requests built from ApiConfig reach
     * this stub.
     */
    private val backend = StubBackend(data, URI(context.getString(R.string.backend_url)).port)
    private val httpClient = HttpClient(OkHttp) {
        expectSuccess = true
        install(ContentNegotiation) { json(Json { ignoreUnknownKeys = true }) }
    }
    private val dispatchers = AppDispatchers()
    private val apiConfig = ApiConfig(context, object : AppVariant(CustomBuildChannel("custom"), BuildInfo()) {})
    private val saved = mutableMapOf<String, Any?>()
    /**
     * observe always emits null and only save and remove touch the map, so the map shows exactly
     * what the fetcher saved.
     */
    private val store = object : AppPreferences {
        override suspend fun save(key: String, value: Any?, type: KType) { saved[key] = value }
        override fun <T> observe(key: String, type: KType): Flow<T?> = flowOf(null)
        override suspend fun remove(javaType: Class<*>, key: String) { saved.remove(key) }
    }

    /**
     * The default argument lets one test swap in an ApiClient with a different host while sharing
     * the HTTP client.
     */
    private fun fetcher(api: ApiClient = ApiClient(apiConfig, httpClient)) =
        FeedLaneFetcher(dispatchers, NetworkChecker(context, dispatchers, NetworkMonitor()), api, store, GlobalScope)

    @After fun stop() {
        backend.stop()
        httpClient.close()
    }

    @Test fun findViewIsMappedAndItsResponseStored() {
        backend.start()
        val feed = runBlocking { fetcher().fetchAndStore() }.getOrThrow()
        val items = feed.items
        // QuickLinkGroup is still present here: the fetcher only maps items, and filtering out
        // unsupported filters happens later.
        assertEquals(listOf(BasicHeader::class, AccordionGroup::class, FilteredLinkGroup::class, FilteredBanner::class,
            FilteredCard::class, QuickLinkGroup::class), items.map { it::class })
        val group = items[1] as AccordionGroup
        assertEquals("Sport" to "/sport/football", group.title to group.childLinks.single().link)
        assertEquals("android", group.filters?.platform)
        // The quick links' filters name one the app doesn't know, so the group will be filtered out.
        val tiles = items[5] as QuickLinkGroup
        assertEquals(true, tiles.filters?.isSubscriber)
        // containsUnsupportedFilters is the flag the later filtering step uses to drop this group.
        assertTrue(tiles.filters!!.containsUnsupportedFilters)
        assertEquals("/live", tiles.links.single().link)
        assertEquals("find", feed.analyticsMetadata?.getString("section"))
        assertTrue(saved["find-view"] is FindResponse)
    }

    @Test fun aMissingFindViewFailsWithItsCodeAndStoresNothing() {
        backend.start()
        // Appending "/missing" to the host sends requests to a path the stub does not serve, so it
        // answers with an error body.
        val missing = ApiConfig(object : AppVariant(CustomBuildChannel("custom"), BuildInfo()) {}, apiConfig.host() + "/missing")
        val api = ApiClient(missing, httpClient)
        val failure = runBlocking { fetcher(api).fetchAndStore() }.exceptionOrNull() as FeedErrorException
        // The failure's code is taken from the backend's error response.
        assertEquals("invalid_request", failure.code)
        // An empty map shows that a failed fetch saves nothing.
        assertTrue(saved.isEmpty())
    }

    /** The find screen reopened: its stored find view is not fetched again; with none stored a failed fetch throws. */
    @Test fun aStoredFindViewIsNotFetchedAgainAndWithNoneAFailedFetchThrows() {
        backend.start()
        // The first fetch saves the response under "find-view" for the later call.
        runBlocking { fetcher().fetchAndStore() }.getOrThrow()
        // With the backend stopped, any network fetch from here on fails.
        backend.stop()
        // Passing the stored response completes without throwing even though the backend is down,
        // so no fetch is attempted.
        runBlocking { fetcher().onPageReceived(saved["find-view"] as FindResponse) }
        // With null and no backend, the fetch fails; runCatching captures the exception from
        // runBlocking so its type can be checked.
        val failure = runCatching { runBlocking { fetcher().onPageReceived(null) } }.exceptionOrNull()
        assertTrue(failure.toString(), failure is FeedErrorException)
    }
}
