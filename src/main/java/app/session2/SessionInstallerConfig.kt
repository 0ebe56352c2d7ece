package app.session2

import app.auth.SessionInstaller
import app.config.ApiConfig
import app.connectivity.CoroutineScopes
import io.ktor.http.Url
import kotlinx.coroutines.flow.map
import session2.SessionManager2

/**
 * Sets up the session client's auth plugin (app.feed.FeedLambda's kind 12): the token is the stored
 * session's, sent only to the app's own API host, and a refused request refreshes the session.
 */
class SessionInstallerConfig(
    private val coroutinesScope: CoroutineScopes,
    private val sessionManager: SessionManager2,
    private val apiConfig: ApiConfig,
) : (SessionInstaller) -> Unit {
    override fun invoke(installer: SessionInstaller) {
        installer.scope = coroutinesScope.defaultScope()
        installer.sessionCallback = { sessionManager.observeSession().map { session -> session?.let { SessionToken(it.sessionToken) } } }
        installer.configLoader = { request -> request.url.host == Url(apiConfig.host()).host }
        installer.sessionTask = { _, _ -> sessionManager.refreshSession()?.let { SessionToken(it.sessionToken) } }
    }
}
