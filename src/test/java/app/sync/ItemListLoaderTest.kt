/*
 * Runs the papers page loader and a single paper's issue loader against a stub backend served from
 * files under stubs/backend/data, through a real Ktor OkHttp client and the remote lane source.
 * The stub is given the port of the app's backend_url string, and URLs are built from the API
 * config's host. Each test starts the backend itself, and the After hook stops it and closes the
 * client. The first test compares the kinds of item the page keeps with and without the papers
 * feed. The second checks the month availability and the cover URL in one paper's list.
 */
package app.sync

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.cache.BoundedCache
import app.config.ApiConfig
import app.config.AppVariant
import app.config.BuildInfo
import app.config.CustomBuildChannel
import app.connectivity.AppDispatchers
import app.connectivity.NetworkChecker
import app.flow.continuation.FacsimileFeedFilterParameters
import app.flow.continuation.RemoteLaneSource
import app.net.response.ApiClient
import app.network.NetworkMonitor
import app.processing.FeedItemFilterProcessor
import backend.StubBackend
import feed.model.IFrame
import feed.model.LinkModel
import feed.model.MonthAvailability
import feed.model.PapersCollection
import feed.model.TextModel
import fi.fenravo.ink.R
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import java.io.File
import java.net.URI
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.LocalDate
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The papers page and a paper's issue list through the papers repository and its loaders, as the graph builds them (bindings 111, 122, 110). */
@RunWith(RobolectricTestRunner::class)
class ItemListLoaderTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val backend = StubBackend(File("stubs/backend/data"), URI(context.getString(R.string.backend_url)).port)
    private val httpClient = HttpClient(OkHttp) {
        // expectSuccess makes the client throw on an error status, so a failed request fails the
        // load instead of being parsed as data.
        expectSuccess = true
        // ignoreUnknownKeys lets the stub responses carry fields the models don't declare.
        install(ContentNegotiation) { json(Json { ignoreUnknownKeys = true }) }
    }
    private val dispatchers = AppDispatchers()
    /**
     * An anonymous variant on a custom build channel, with BuildInfo left at its defaults.
     */
    private val apiConfig = ApiConfig(context, object : AppVariant(CustomBuildChannel("custom"), BuildInfo()) {})
    private val papers = RemoteLaneSource(dispatchers, NetworkChecker(context, dispatchers, NetworkMonitor()), apiConfig, BoundedCache(50),
        ApiClient(apiConfig, httpClient))

    @After fun stop() {
        backend.stop()
        httpClient.close()
    }

    @Test fun papersPageKeepsBannersAndLatestPapersOnlyWithThePapersFeed() = runBlocking {
        backend.start()
        val filter = FeedItemFilterProcessor({ null }, { null }, false)
        // The fourth argument turns the papers feed on; getOrThrow makes a failed load fail the
        // test with its cause.
        val full = ItemListLoader(papers, dispatchers, filter, true).load(false).getOrThrow()

        // The product link without a title is left out; the untyped top bar action too.
        assertEquals(listOf(IFrame::class, LinkModel::class, TextModel::class, PapersCollection::class), full.items.map { it!!::class })
        assertEquals(Triple("Lehdet", 1, "/lehdet/kaikki"), Triple(full.title, full.actions.size, full.fullPageUrl))
        // The link's url is made absolute against the configured host, and it is the same URL the
        // second test loads as a paper's list.
        assertEquals(apiConfig.host() + "/api/facsimiles/al/ilta", (full.items[1] as LinkModel).url)

        // Without the feed, the banner frame and the papers collection drop out, while the link
        // and text items stay in their order.
        val withoutFeed = ItemListLoader(papers, dispatchers, filter, false).load(false).getOrThrow()
        assertEquals(listOf(LinkModel::class, TextModel::class), withoutFeed.items.map { it!!::class })
    }

    @Test fun papersListGivesItsMonthsWithPapersInOrder() = runBlocking {
        backend.start()
        // The list is filtered from 1 December 2023; the null and true arguments are passed as
        // they stand.
        val params = FacsimileFeedFilterParameters(LocalDate(2023, 12, 1), null, true)
        // options is passed by name after the URL; getOrThrow fails the test if the result is a
        // failure.
        val feed = TargetLoader(papers, dispatchers).load(apiConfig.host() + "/api/facsimiles/al/ilta", options = params).getOrThrow()

        // Years and months that are not numbers, and months without papers, are left out; years in order.
        assertEquals(listOf(MonthAvailability(listOf(12), 2023), MonthAvailability(listOf(1, 5), 2024)), feed.availability)
        // Compares the paper's title and the small cover URL of its only item, made absolute
        // against the host; single() fails if the list holds more or fewer than one paper.
        assertEquals("Ilta" to apiConfig.host() + "/editions/fi.fenravo/3f6b7c1e-2a4d-4e0b-9c55-1d2e3f405a61/cover.png", feed.title to feed.items.single().covers.small?.url)
    }
}
