package app.session2

import app.auth.SessionInstaller
import app.session2.SndpAuth.Companion.injectAuthHeader
import io.ktor.client.plugins.HttpSend
import io.ktor.client.plugins.api.createClientPlugin
import io.ktor.client.plugins.plugin

/**
 * The session client's auth plugin: each request gets the current session token (SndpAuth), and a
 * request refused as unauthorized is sent once more after the session was refreshed.
 */
object ServiceKeys {
    val key = createClientPlugin("SndpAuth", ::SessionInstaller) {
        val auth = SndpAuth(pluginConfig.scope, pluginConfig.sessionCallback, pluginConfig.configLoader, pluginConfig.sessionTask)
        onRequest { request, _ -> request.injectAuthHeader(auth, auth.tokenState.replayCache.lastOrNull()) }
        client.plugin(HttpSend).intercept { request -> authRetryInterceptor(auth, client, this, request) }
    }
}
