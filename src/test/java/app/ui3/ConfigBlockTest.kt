/*
 * Installs the session client's configuration blocks into Ktor clients backed by MockEngine and
 * records what each request carries. The first test builds an IdentityManager over a test store
 * with a saved test group. It flips a shared boolean between two requests to show the
 * personalization and test-group headers appearing and disappearing. The second test installs
 * ConfigBlock(16) as the HttpRequestRetry configuration and checks how many attempts a 503 and a
 * 404 get, and with which Cache-Control. The third builds the feed client through ActionHandler
 * kind 28 and counts its attempts by their identity header.
 */
package app.ui3

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.audience.testAccount
import app.audience.testConsents
import app.audience.testFlags
import app.audience.testStore
import app.audience.testTracking
import app.config.AppVariant
import app.config.BuildInfo
import app.config.CustomBuildChannel
import app.feed.ActionHandler
import app.identity.IdentityManager
import app.prefs.DefaultPreferenceKey
import app.session2.ProviderKeys
import app.viewport.ViewportSizeProvider
import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.mock.MockEngine
import io.ktor.client.engine.mock.respond
import io.ktor.client.plugins.HttpRequestRetry
import io.ktor.client.plugins.HttpRequestRetryConfig
import io.ktor.client.request.get
import io.ktor.http.HttpStatusCode
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import session.TestGroupHandler

/** The session client's config blocks, installed as app.session2.ClientConfigurer installs them. */
@RunWith(RobolectricTestRunner::class)
class ConfigBlockTest {
    @get:Rule val folder = TemporaryFolder()

    /**
     * Expected trace: with personalization on, the first request carries the id stored under key 1
     * and "group-b". After the flag is turned off, the second request carries neither header,
     * which gives the pair (null, null).
     */
    @Test fun whilePersonalizationIsOnEachRequestCarriesTheStoredTestGroupAndPersonalizationId() = runBlocking {
        val context: Application = ApplicationProvider.getApplicationContext()
        val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
        val store = testStore(folder.root, scope)
        // testAccount returns a pair, and only its second element is used here.
        val account = testAccount(store, scope).second
        val consents = testConsents(context, scope)
        val tracking = testTracking(context, scope, store, account, consents, testFlags(context, scope)).first
        // An anonymous AppVariant on the "production" channel.
        val variant = object : AppVariant(CustomBuildChannel("production"), BuildInfo()) {}
        // As ComponentFactory builds it: key 1 the personalization engine id, key 2 the feed's test group.
        val identity = IdentityManager(DefaultPreferenceKey(store, 1), DefaultPreferenceKey(store, "local_anonymous_profile_ce_id_key", 3),
            DefaultPreferenceKey(store, 2), ViewportSizeProvider(context), variant, account, consents, tracking, scope)
        // Saved before the client is built, so the first request already finds the test group in
        // the store.
        identity.saveTestGroupData("group-b")
        // One entry per request, in the order sent: the personalization id header paired with the
        // test group header.
        val sent = mutableListOf<Pair<String?, String?>>()
        // A mutable boolean box shared with the installed handler. Changing element between
        // requests changes the headers without rebuilding the client.
        val personalization = Ref.BooleanRef().apply { element = true }
        val client = HttpClient(MockEngine { request ->
            sent += request.headers[TestGroupHandler.PERSONALIZATION_ID_HEADER] to request.headers[TestGroupHandler.TEST_GROUP_HEADER]
            respond("")
        }) { install(ProviderKeys.key, ActionHandler(personalization, 29, identity)) }

        client.get("https://api.test/feed")
        personalization.element = false
        client.get("https://api.test/feed")
        // The id is compared with whatever key 1 holds at this point, because the test never
        // writes that key itself.
        assertEquals(listOf(DefaultPreferenceKey(store, 1).readString() to "group-b", null to null), sent)
        scope.cancel()
    }

    /**
     * The cast gives ConfigBlock the HttpRequestRetryConfig receiver type that install expects,
     * and the cast is unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    @Test fun aServerErrorIsTriedOnceMoreFromTheCacheAndANotFoundIsNot() = runBlocking {
        // One entry per attempt; null means the attempt had no Cache-Control header.
        val sent = mutableListOf<String?>()
        // Every path answers 503 except "/missing", which answers 404.
        val client = HttpClient(MockEngine { request ->
            sent += request.headers["Cache-Control"]
            respond("", if (request.url.encodedPath == "/missing") HttpStatusCode.NotFound else HttpStatusCode.ServiceUnavailable)
        }) { install(HttpRequestRetry, ConfigBlock(16) as HttpRequestRetryConfig.() -> Unit) }

        // When the retries run out, the client hands back the last response, so the status is
        // still 503 after three attempts.
        assertEquals(HttpStatusCode.ServiceUnavailable, client.get("https://api.test/feed").status)
        // the last retry may take a cached copy up to a day old; a cache-only request is not retried again
        assertEquals(listOf(null, null, "only-if-cached, max-stale=86400"), sent)
        sent.clear()
        // A 404 is not retried: exactly one attempt, and it has no Cache-Control header.
        assertEquals(HttpStatusCode.NotFound, client.get("https://api.test/missing").status)
        assertEquals(listOf<String?>(null), sent)
    }

    @Suppress("UNCHECKED_CAST")
    @Test fun theFeedClientTriesAFailedRequestTwiceMoreEachTimeNamingTheClient() = runBlocking {
        val sent = mutableListOf<String?>()
        // the feed's client as ComponentFactory.createApiService builds it: app.feed.ActionHandler kind 28 installs kinds 8 to 11
        val variant = object : AppVariant(CustomBuildChannel("production"), BuildInfo()) {}
        // Every answer is 404, yet this client still makes three attempts (one request and two
        // retries). Its retry rule therefore differs from ConfigBlock(16), which leaves a 404
        // alone.
        val client = HttpClient(MockEngine { request -> sent += request.headers["X-Identity-Header"]; respond("", HttpStatusCode.NotFound) },
            ActionHandler("Ink", 28, variant) as HttpClientConfig<*>.() -> Unit)
        assertEquals(HttpStatusCode.NotFound, client.get("https://api.test/feed").status)
        // All three attempts carry the same client name in X-Identity-Header, so the header is set
        // on every retry, not only the first request.
        assertEquals(List(3) { "Example-Android-Client" }, sent)
    }
}
