package app.feed

import app.config.AppVariant
import app.filter.ui.SemanticsSetter
import app.identity.IdentityManager
import app.session2.OptionalMetadataLookup
import app.session2.RetryKeys
import app.session2.VariantInstaller
import app.ui3.ConfigBlock
import io.ktor.client.HttpClientConfig
import io.ktor.client.plugins.DefaultRequest
import io.ktor.client.plugins.HttpRequestRetry
import io.ktor.client.plugins.HttpRequestRetryConfig
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.HttpTimeoutConfig
import io.ktor.client.plugins.UserAgent
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.logging.Logging
import kotlin.jvm.internal.Ref
import session.CallTimeConfig
import session.SessionPluginConfig

/**
 * Configuration blocks of the HTTP clients, selected by [kind]: 28 sets up the API client (the
 * user agent [first], the build variant [second]), 29 the session client's personalization plugin
 * (the personalization flag [first], the event relay's metadata [second]).
 */
@Suppress("UNCHECKED_CAST")
class ActionHandler(
    private val first: Any?,
    private val kind: Int,
    private val second: Any?,
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            28 -> {
                // The same plugins as the session client's ClientConfigurer, with the API client's
                // own config blocks and no session plugins.
                val config = p1 as HttpClientConfig<*>
                val variant = second as AppVariant
                config.install(UserAgent, SemanticsSetter(first as String, 2))
                config.install(Logging, VariantInstaller(variant, 1))
                config.install(ContentNegotiation, VariantInstaller(variant, 2))
                config.install(HttpTimeout, ConfigBlock(8) as HttpTimeoutConfig.() -> Unit)
                config.install(HttpRequestRetry, ConfigBlock(9) as HttpRequestRetryConfig.() -> Unit)
                config.install(RetryKeys.key, ConfigBlock(10) as CallTimeConfig.() -> Unit)
                config.defaultRequest(ConfigBlock(11) as DefaultRequest.DefaultRequestBuilder.() -> Unit)
            }
            else -> {
                // Both values are read per request, and only while personalization is on.
                val config = p1 as SessionPluginConfig
                val personalizationEnabled = first as Ref.BooleanRef
                val metadata = second as IdentityManager
                config.getPersonalizationId = { OptionalMetadataLookup(personalizationEnabled, metadata, 0).invoke() }
                config.getTestGroupData = { OptionalMetadataLookup(personalizationEnabled, metadata, 1).invoke() }
            }
        }
    }
}
