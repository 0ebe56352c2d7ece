/*
 * Runs the ServiceKeys.key auth plugin over a Ktor MockEngine. The mock records the
 * SNDP-Authorization header of each request and answers OK only for the token "new". The session
 * starts as "old", and refreshing yields whatever token the test passes in. The tests check one
 * retry with the refreshed token, that a 401 stands when there is no new token, and that hosts
 * outside "api.test" get no header.
 */
package app.session2

import io.ktor.client.HttpClient
import io.ktor.client.engine.mock.MockEngine
import io.ktor.client.engine.mock.respond
import io.ktor.client.request.get
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The session client's auth plugin (ServiceKeys.key: SndpAuth and its retry interceptor). */
@RunWith(RobolectricTestRunner::class)
class SessionAuthPluginTest {
    /**
     * Shared by both tests in an instance. A null entry means the request had no auth header.
     */
    private val sent = mutableListOf<String?>()

    /**
     * The mock answers 200 only when the header is "new". Every other value, including a missing
     * header, gets 401.
     */
    private fun client(refreshed: SessionToken?) = HttpClient(MockEngine { request ->
        val token = request.headers["SNDP-Authorization"]
        sent += token
        if (token == "new") respond("ok") else respond("", HttpStatusCode.Unauthorized)
    }) {
        install(ServiceKeys.key) {
            scope = CoroutineScope(Dispatchers.Unconfined)
            sessionCallback = { flowOf(SessionToken("old")) }
            // Only requests to the host "api.test" are covered by the plugin.
            configLoader = { it.url.host == "api.test" }
            sessionTask = { _, _ -> refreshed }
        }
    }

    @Test
    fun refusedRequestIsSentOnceMoreWithTheRefreshedToken() = runBlocking {
        // Trace: the first request with "old" gets 401, the refresh returns "new", and the retry
        // is answered 200, so two headers are recorded.
        assertEquals(HttpStatusCode.OK, client(SessionToken("new")).get("https://api.test/feed").status)
        assertEquals(listOf("old", "new"), sent)
    }

    @Test
    fun withoutANewTokenTheRefusalStandsAndOtherHostsGetNoToken() = runBlocking {
        // When the refresh returns null there is no retry, so the 401 from the single "old"
        // request is what the call gets back.
        assertEquals(HttpStatusCode.Unauthorized, client(null).get("https://api.test/feed").status)
        assertEquals(listOf<String?>("old"), sent)
        sent.clear()
        // The host is not "api.test", so the request goes out without the header and null is
        // recorded.
        client(null).get("https://elsewhere.test/page")
        assertEquals(listOf<String?>(null), sent)
    }
}
