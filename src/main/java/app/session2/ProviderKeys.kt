package app.session2

import app.ui3.ConfigBlock
import io.ktor.client.plugins.api.ClientPluginBuilder
import io.ktor.client.plugins.api.createClientPlugin
import session.SessionPluginConfig

/** The session client's personalization plugin: each request gets the personalization id and test group data (ConfigBlock 13). */
object ProviderKeys {
    @Suppress("UNCHECKED_CAST")
    val key = createClientPlugin("SessionPersonalization", ::SessionPluginConfig, ConfigBlock(13) as ClientPluginBuilder<SessionPluginConfig>.() -> Unit)
}
