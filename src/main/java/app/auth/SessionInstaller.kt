package app.auth

import app.coroutines.AppScope
import app.session2.SessionToken
import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import kotlinx.coroutines.flow.Flow

/**
 * Configuration of the session client's auth plugin (app.session2.ServiceKeys.key): what its
 * app.session2.SndpAuth is built from.
 */
class SessionInstaller {
    /** The scope the stored session token is shared in. */
    lateinit var scope: AppScope

    /** The stored session token, as a flow. */
    lateinit var sessionCallback: () -> Flow<SessionToken?>

    /** Whether a request gets the session token. */
    lateinit var configLoader: suspend (HttpRequestBuilder) -> Boolean

    /** Refreshes the session after a request was refused; null when no new token was had. */
    lateinit var sessionTask: suspend (HttpClient, HttpRequestBuilder) -> SessionToken?
}
