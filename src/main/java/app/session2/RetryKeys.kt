package app.session2

import app.ui3.LazyProvider
import io.ktor.client.plugins.api.ClientPlugin
import session.CallTimeConfig

/** The HTTP clients' call-time plugin (LazyProvider 10): reports each response's time and url to its handler. */
object RetryKeys {
    @Suppress("UNCHECKED_CAST")
    val key: ClientPlugin<CallTimeConfig> by lazy { LazyProvider(10).invoke() as ClientPlugin<CallTimeConfig> }
}
