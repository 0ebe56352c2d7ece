/*
 * Checks how RepositoryBase turns failures into FeedErrorException codes depending on
 * connectivity, and how two repositories built on its connection status cache what they fetch.
 * Connectivity is faked through Robolectric's ConnectivityManager shadow; the online case also
 * needs a listening socket on the probe port, which network() keeps open for the duration of the
 * block. HTTP failures are produced by a mock client with expectSuccess, so handleError receives
 * the exception types a live request would throw. Offline, errors that could stem from lost
 * connectivity collapse into connectivity_error, while redirects, client errors, cancellation and
 * read failures keep their own codes.
 */
package app.flow.continuation

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import app.cache.BoundedCache
import app.common.FeedErrorException
import app.config.ApiConfig
import app.config.AppVariant
import app.config.BuildInfo
import app.config.CustomBuildChannel
import app.connectivity.AppDispatchers
import app.connectivity.NetworkChecker
import app.net.response.ApiClient
import app.network.NetworkMonitor
import feed.model.LinkModel
import feed.model.TextModel
import fi.fenravo.ink.R
import io.ktor.client.HttpClient
import io.ktor.client.engine.mock.MockEngine
import io.ktor.client.engine.mock.respond
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import io.ktor.http.headersOf
import io.ktor.client.request.get
import io.ktor.http.HttpStatusCode
import java.io.IOException
import java.net.InetAddress
import java.net.ServerSocket
import kotlin.concurrent.thread
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class RepositoryBaseTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val dispatchers = AppDispatchers()
    /**
     * An empty subclass, so the handleError and connectionStatusProvider under test are the base's
     * own.
     */
    private val repository = object : RepositoryBase(dispatchers, NetworkChecker(context, dispatchers, NetworkMonitor())) {}

    /** A Wi-Fi network, with or without internet; online also answers the connectivity probe locally. */
    private fun <T> network(internet: Boolean, block: () -> T): T {
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        if (internet) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        // Offline needs no probe server, so the probe port stays closed as well.
        if (!internet) return block()
        // The port is whatever follows the last colon of the probe address resource, so the status
        // check connects to this loopback server.
        val port = context.getString(R.string.connectivity_probe_address).substringAfterLast(':').toInt()
        // The daemon thread accepts and at once closes each connection; use closes the socket when
        // the block returns, and runCatching absorbs the exception accept then throws, ending the
        // loop.
        return ServerSocket(port, 8, InetAddress.getLoopbackAddress()).use { server ->
            thread(isDaemon = true) { runCatching { while (true) server.accept().close() } }
            block()
        }
    }

    /**
     * Fails unless handleError returns a failure holding a FeedErrorException; a non-null error
     * must be kept as the very same cause instance, while null still yields a code.
     */
    private fun codeOf(error: Throwable?): String = runBlocking {
        val failure = repository.handleError(error).exceptionOrNull() as FeedErrorException
        if (error != null) assertSame(error, failure.cause)
        failure.code
    }

    /**
     * A throwaway mock client whose request throws the response exception Ktor raises for the
     * given status; the non-null assertion fails the test if the status were treated as success.
     */
    private fun httpError(status: HttpStatusCode): Throwable = runBlocking {
        val client = HttpClient(MockEngine { respond("", status) }) { expectSuccess = true }
        runCatching { client.get("https://example.invalid/feed") }.exceptionOrNull()!!
    }

    /**
     * A request timeout as Ktor reports it, with the URL and a ten-millisecond timeout.
     */
    private val timeout = HttpRequestTimeoutException("https://example.invalid/feed", 10L)

    @Test
    fun offlineTimeoutsServerAndUnknownFailuresBecomeConnectivityErrors() = network(internet = false) {
        // In the offline setup the connection status call answers false, which decides every code
        // below.
        assertFalse(runBlocking { ConnectionStatusCall(repository)() })
        assertEquals("connectivity_error", codeOf(timeout))
        assertEquals("connectivity_error", codeOf(httpError(HttpStatusCode.InternalServerError)))
        assertEquals("connectivity_error", codeOf(IllegalStateException("boom")))
        assertEquals("connectivity_error", codeOf(null))
    }

    @Test
    fun onlineTheSameFailuresKeepTheirKind() = network(internet = true) {
        // With the internet capability and the probe listening, the status call answers true and
        // each failure keeps its own kind.
        assertTrue(runBlocking { ConnectionStatusCall(repository)() })
        assertEquals("timeout_error", codeOf(timeout))
        assertEquals("server_error", codeOf(httpError(HttpStatusCode.InternalServerError)))
        assertEquals("unknown_error", codeOf(IllegalStateException("boom")))
    }

    @Test
    fun requestCancelAndReadFailuresKeepTheirCodesOffline() = network(internet = false) {
        assertEquals("redirect_error", codeOf(httpError(HttpStatusCode.MultipleChoices)))
        assertEquals("invalid_request", codeOf(httpError(HttpStatusCode.NotFound)))
        // Cancellation comes back as a failed result rather than being rethrown.
        assertEquals("request_canceled", codeOf(CancellationException("left the screen")))
        assertEquals("read_error", codeOf(IOException("truncated body")))
    }

    @Test
    fun papersTokenFailsEarlyOfflineAndIsKeptOnlineForItsLifetime() {
        var requests = 0
        // Every request must target the token path; the counter doubles as the token suffix, so
        // the first token is t1.
        val http = HttpClient(MockEngine { request ->
            requests++
            assertTrue(request.url.encodedPath.endsWith("/richie-token"))
            // the first token is given no lifetime, the next one an hour
            respond("""{"richieToken":"t$requests","tokenDuration":${if (requests == 1) 0 else 3600}}""", HttpStatusCode.OK, headersOf("Content-Type", "application/json"))
        }) { install(ContentNegotiation) { json() } }
        val apiConfig = ApiConfig(context, object : AppVariant(CustomBuildChannel("custom"), BuildInfo()) {})
        val papers = PapersTokenRepository(dispatchers, repository.connectionStatusProvider, apiConfig, http, BoundedCache(1))
        network(internet = false) {
            // Offline the fetch fails before any request, which the final count of two confirms.
            val failure = runBlocking { papers.fetchPapersToken() }.exceptionOrNull() as FeedErrorException
            assertEquals("connectivity_error", failure.code)
        }
        network(internet = true) {
            // The first online call fetches t1 with zero lifetime, so the second fetches t2 with
            // an hour; the third reuses the cached t2.
            assertEquals(listOf("t1", "t2", "t2"), List(3) { runBlocking { papers.fetchPapersToken() }.getOrThrow() })
        }
        assertEquals(2, requests)
    }

    @Test
    fun thePapersPagesLinksKeepTheirFieldsAndThePageIsKeptUntilAForcedReload() = runBlocking {
        var requests = 0
        // Each response's title carries the request count, showing which fetch produced a page.
        val http = HttpClient(MockEngine {
            requests++
            respond("""{"laneItems":{"items":[{"id":"f1","itemType":"facsimile","facsimileTitle":"Ilta","facsimileListUrl":"/api/facsimiles/al/ilta","facsimileProductId":"ilta"},
                {"id":"e1","itemType":"editionList","editionTitle":"Digilehti","editionListUrl":"/api/json/v1/al/editions","editionId":"digi"}]},
                "topNavigationBar":{"title":"Lehdet $requests"}}""", HttpStatusCode.OK, headersOf("Content-Type", "application/json"))
        }) { install(ContentNegotiation) { json() } }
        val apiConfig = ApiConfig(context, object : AppVariant(CustomBuildChannel("custom"), BuildInfo()) {})
        val papers = RemoteLaneSource(dispatchers, repository.connectionStatusProvider, apiConfig, BoundedCache(50), ApiClient(apiConfig, http))
        val (paper, edition) = papers.loadPapersView(false).getOrThrow().items
        // A facsimile entry maps to a link model keeping product id, list URL and title; an
        // edition-list entry maps to a text model keeping URL, title and edition id.
        assertEquals(listOf("ilta", "/api/facsimiles/al/ilta", "Ilta", "/api/json/v1/al/editions", "Digilehti", "digi"),
            (paper as LinkModel).run { listOf(productId, url, title) } + (edition as TextModel).run { listOf(url, title, editionId) })
        // The first load already made request one; two unforced loads reuse that page, and only
        // the forced load fetches again and sees request two.
        assertEquals(listOf("Lehdet 1", "Lehdet 1", "Lehdet 2"), listOf(false, false, true).map { papers.loadPapersView(it).getOrThrow().title })
    }
}
