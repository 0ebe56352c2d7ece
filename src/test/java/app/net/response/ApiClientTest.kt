/*
 * Runs the app's ApiClient against a StubBackend that serves the files under stubs/backend/data on
 * the port taken from backend_url, so the URLs that ApiConfig builds reach the stub. The Ktor
 * client here has expectSuccess on, uses OkHttp and has a disk cache. Each test starts the backend
 * itself, and stop() shuts both the backend and the client afterwards. The tests check the decoded
 * feed and its headers, 404 and refused connections coming back as failed Results, the cache
 * answering while the backend is down, and how a search query is built, which is read from a
 * MockEngine.
 */
package app.net.response

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.config.ApiConfig
import app.config.AppVariant
import app.config.BuildInfo
import app.config.CustomBuildChannel
import app.session2.DiskCacheConfigurer
import backend.StubBackend
import dto2.FeedResponse
import dto2.StandardLaneItem
import dto2.TickerLaneItem
import fi.fenravo.ink.R
import io.ktor.client.HttpClient
import io.ktor.client.engine.mock.MockEngine
import io.ktor.client.engine.mock.respond
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.http.Url
import io.ktor.serialization.kotlinx.json.json
import java.io.File
import java.net.ConnectException
import java.net.URI
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import okhttp3.Cache
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The network job: the app's API client reads the backend that the setting backend_url names. */
@RunWith(RobolectricTestRunner::class)
class ApiClientTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val json = Json { ignoreUnknownKeys = true }
    private val data = File("stubs/backend/data")
    /**
     * Only the port is taken from backend_url. The backend is built here but does not listen until
     * a test calls start().
     */
    private val backend = StubBackend(data, URI(context.getString(R.string.backend_url)).port)
    private val apiConfig = ApiConfig(context, object : AppVariant(CustomBuildChannel("custom"), BuildInfo()) {})

    // As the app's ClientConfigurer sets it up: non-2xx throws, OkHttp with the disk cache.
    private val httpClient = HttpClient(OkHttp) {
        expectSuccess = true
        // The cache holds 1L shl 20 = 1,048,576 bytes in the app's cache dir.
        // offlineAPlainReadServesTheCachedFeed depends on this cache keeping the first response.
        engine { DiskCacheConfigurer(Cache(File(context.cacheDir, "ink_http_cache"), 1L shl 20)).invokeEngine(this) }
        install(ContentNegotiation) { json(json) }
    }
    private val client = ApiClient(apiConfig, httpClient)

    /**
     * This runs after every test, including those that stopped the backend themselves, so no
     * socket or client is left open for the next test.
     */
    @After fun stop() {
        backend.stop()
        httpClient.close()
    }

    @Test fun feedOfTheBackendDataFile() {
        backend.start()
        val result = runBlocking { client.getFeed(apiConfig.nodePageUrl(), forceRefresh = false) }
        val feed = result.getOrThrow().body
        // The expected value decodes the same file with the same Json settings. Equal FeedResponse
        // values show that the client passed the body through unchanged.
        assertEquals(json.decodeFromString<FeedResponse>(File(data, "api/json/v1/al/nodePage").readText()), feed)
        assertEquals("Front page story", (feed.laneItems.items[0] as StandardLaneItem).title)
        assertEquals("Breaking: stub backend answers", (feed.laneItems.items[1] as TickerLaneItem).title)
        assertEquals("application/json", result.getOrThrow().headers["Content-Type"])
    }

    @Test fun httpErrorsAndOfflineComeBackAsFailures() {
        backend.start()
        val missing = runBlocking { client.getFeed(apiConfig.host() + "/no/such/feed", forceRefresh = true) }
        // With expectSuccess, a 404 raises ClientRequestException. getFeed hands it back inside
        // the Result instead of throwing, so the status can be read from exceptionOrNull().
        assertEquals(404, (missing.exceptionOrNull() as ClientRequestException).response.status.value)

        backend.stop()
        val offline = runBlocking { client.getFeed(apiConfig.nodePageUrl(), forceRefresh = true) }
        // The exception's text is the assertion message, so a failure shows what was raised
        // instead of ConnectException.
        assertTrue(offline.exceptionOrNull().toString(), offline.exceptionOrNull() is ConnectException)
    }

    @Test fun offlineAPlainReadServesTheCachedFeed() {
        backend.start()
        // getOrThrow makes the test fail here if the first fetch did not succeed, because the
        // offline read below needs that response to be in the disk cache.
        runBlocking { client.getFeed(apiConfig.nodePageUrl(), forceRefresh = false) }.getOrThrow()
        backend.stop()
        // max-stale lets the disk cache answer a copy past its age (the backend sends no max-age)
        val cached = runBlocking { client.getFeed(apiConfig.nodePageUrl(), forceRefresh = false) }
        assertTrue(cached.exceptionOrNull().toString(), cached.isSuccess)
    }

    @Test fun aSearchAsksForItsTermEncodedWithItsFiltersAppended() {
        var asked: Url? = null
        // only the request is read here, not the answer
        val mock = HttpClient(MockEngine { request -> asked = request.url; respond("") })
        // The term contains a space and an ampersand. The answer is an empty body and is never
        // used.
        runBlocking { ApiClient(apiConfig, mock).search("kissa & koira", listOf("sort=newest"), null) }
        // Exactly one "term" value means the ampersand was encoded and did not split the query
        // into a second parameter.
        assertEquals(listOf("kissa & koira"), asked!!.parameters.getAll("term"))
        assertEquals("newest", asked!!.parameters["sort"])
    }
}
