/*
 * Builds `SessionManager2` and `AccountConfig` over a DataStore-backed `SecureEntityStore` in a
 * temporary folder. The Ktor client sends every request to a `MockEngine` that answers with the
 * error status named by the request's path, which lets the tests make a `ClientRequestException`
 * of any status. Signing in writes a `SessionData` straight into the session repository and waits
 * until the account publishes a profile. The tests then check how session errors, empty tokens and
 * refreshes act on the stored session, the auth token and the profile.
 */
package session2

import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import api.SessionHttpConfig
import app.auth.DispatchersHolder
import app.config.ApiConfig
import app.config.AppVariant
import app.config.BuildInfo
import app.config.CustomBuildChannel
import app.connectivity.AppDispatchers
import app.facsimile.CampaignRepository
import app.model.subscription.AuthTokenResponse
import app.storage.PlainTextCipher
import app.storage.SecureEntityStore
import auth.SessionDependencies
import io.ktor.client.HttpClient
import io.ktor.client.engine.mock.MockEngine
import io.ktor.client.engine.mock.respondError
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.request.get
import io.ktor.http.HttpStatusCode
import java.io.File
import java.util.Base64
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Sign-in state: the stored session token is read back as the profile, and a logout clears it. */
@RunWith(RobolectricTestRunner::class)
class SessionManager2Test {
    /**
     * A fresh folder for each test, so no preferences file carries over between tests.
     */
    @get:Rule val folder = TemporaryFolder()
    /**
     * `SupervisorJob`, so that one failing child does not cancel the scope. It is cancelled after
     * each test.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Lazy because `TemporaryFolder.root` throws until the rule has created the folder, which
     * happens only once the test starts.
     */
    private val store by lazy {
        val dataStore = PreferenceDataStoreFactory.create(scope = scope) { File(folder.root, "app.preferences_pb") }
        SecureEntityStore(dataStore, Json, Dispatchers.IO, PlainTextCipher())
    }
    /**
     * A request to `/403` trims to `"403"`, which parses to 403 and gets a 403 error response. A
     * path that is not a number makes `toInt()` throw.
     */
    private val http = HttpClient(MockEngine { respondError(HttpStatusCode.fromValue(it.url.encodedPath.trim('/').toInt())) })
    private val variant = object : AppVariant(CustomBuildChannel("production"), BuildInfo()) {}
    private val dependencies = SessionDependencies(AppDispatchers(), SessionHttpConfig(ApiConfig(variant), http))
    private val sessions by lazy { CampaignRepository(store, "session_token_data_key", 0) }
    // As AppModule.provideSessionManager and provideAccountConfig join them.
    private val manager by lazy {
        // Both repositories share one store under different keys, and the test builds a second
        // repository on `auth_token_key` to read what the manager stores there.
        SessionManager2(CampaignRepository(store, "auth_token_key", 0), sessions, scope, dependencies, variant)
    }
    private val account by lazy { AccountConfig(dependencies, DispatchersHolder(AppDispatchers()), manager, scope) }

    @After fun stop() = scope.cancel()

    /**
     * Only the three-part, dotted, unpadded base64url form of a JWT: header, payload and a fixed
     * `"sig"` segment.
     */
    private fun jwt(payload: String): String {
        val encoder = Base64.getUrlEncoder().withoutPadding()
        return listOf("""{"alg":"none"}""", payload, "sig").joinToString(".") { encoder.encodeToString(it.toByteArray()) }
    }

    /**
     * Makes a real call through the mock engine, so the exception carries a response with that
     * status.
     */
    private suspend fun clientError(status: Int) =
        ClientRequestException(http.get("http://session.test/$status"), "")

    private suspend fun signIn() {
        // The 100 is read back as `receivedAtSeconds` and `"cen-1"` as the profile's `ceId`.
        sessions.handleEvent(SessionData(jwt("""{"userProfile":{"userType":"subscriber","email":"a@b.fi"},"duration":3600}"""), 100, "cen-1"))
        withTimeout(5_000) { account.profileFlow.first { it != null } }
    }

    @Test fun storedSessionIsReadBackAndAnInvalidSessionLogsOut() = runBlocking {
        val auth = CampaignRepository(store, "auth_token_key", 0)
        // Stores an auth token so the test can check that the logout clears it.
        auth.handleRequest(AuthTokenResponse("access", "refresh"))
        signIn()
        val profile = account.userProfile!!
        assertEquals("subscriber", profile.userType)
        assertEquals("cen-1", profile.ceId)

        // Started at once, so it listens before the error is reported (the flow keeps no past reasons).
        val reason = async(start = CoroutineStart.UNDISPATCHED) { manager.sessionChannel.first() }
        // A 403 error counts as an invalid session.
        manager.onSessionError(clientError(403))
        assertEquals(LogoutReason.SessionInvalid, withTimeout(5_000) { reason.await() })
        assertNull(manager.observeSession().first())
        assertNull(auth.observe(AuthTokenResponse::class.java).first())
        withTimeout(5_000) { account.profileFlow.first { it == null } }
        // Makes the block return Unit, because JUnit rejects a test method that returns a value.
        Unit
    }

    @Test fun otherErrorsKeepTheSession() = runBlocking {
        signIn()
        // Neither a 404 nor an error without a response clears the session.
        manager.onSessionError(clientError(404))
        manager.onSessionError(IllegalStateException("offline"))
        assertEquals(100L, manager.observeSession().first()?.receivedAtSeconds)
    }

    @Test fun emptyTokensAreRejectedAndNothingIsRefreshedWithoutAnAuthToken() = runBlocking {
        val rejected = runCatching { manager.initSession("", "secret") }.exceptionOrNull()
        assertTrue(rejected is IllegalArgumentException)
        // With no stored auth token, a refresh gives null.
        assertNull(manager.refreshSession())
        assertNull(manager.observeSession().first())
    }
}
