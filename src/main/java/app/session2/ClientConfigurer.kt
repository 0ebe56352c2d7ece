package app.session2

import app.config.ApiConfig
import app.config.AppVariant
import app.connectivity.CoroutineScopes
import app.feed.ActionHandler
import app.filter.ui.SemanticsSetter
import app.identity.IdentityManager
import app.ui3.ConfigBlock
import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.okhttp.OkHttpConfig
import io.ktor.client.plugins.HttpRequestRetry
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.UserAgent
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.plugins.defaultRequest
import kotlin.jvm.internal.Ref
import okhttp3.Cache
import session2.SessionManager2

/**
 * Configures the OkHttp-backed Ktor client; all plugin setup for the session client happens in
 * this single invoke.
 */
internal class ClientConfigurer(
    private val diskCache: Cache,
    private val agentName: String,
    private val variant: AppVariant,
    private val coroutinesScope: CoroutineScopes,
    private val sessionManager: SessionManager2,
    private val apiConfig: ApiConfig,
    private val personalizationEnabled: Ref.BooleanRef,
    private val eventRelayMetadataProvider: IdentityManager,
) : Function1<HttpClientConfig<OkHttpConfig>, Unit> {
    override operator fun invoke(builder: HttpClientConfig<OkHttpConfig>) {
        // Non-2xx responses throw instead of returning, so callers see failures as exceptions.
        builder.expectSuccess = true
        val dcConfigurer = DiskCacheConfigurer(diskCache)
        // The disk cache and interceptors are attached to the OkHttp engine, below Ktor's own
        // plugins.
        builder.engine { dcConfigurer.invokeEngine(this) }
        builder.install(UserAgent, SemanticsSetter(agentName, 3))
        builder.install(Logging, VariantInstaller(variant, 4))
        builder.install(ContentNegotiation, VariantInstaller(variant, 5))
        builder.install(HttpTimeout, ConfigBlock(15))
        builder.install(HttpRequestRetry, ConfigBlock(16))
        // Gets the scopes, session manager and API config, unlike the other config-only installs.
        builder.install(
            ServiceKeys.key,
            SessionInstallerConfig(coroutinesScope, sessionManager, apiConfig),
        )
        builder.install(
            RetryKeys.key,
            ConfigBlock(17),
        )
        // Shares the personalization flag reference, so later flag changes reach requests made
        // after setup.
        builder.install(
            ProviderKeys.key,
            ActionHandler(personalizationEnabled, 29, eventRelayMetadataProvider),
        )
        // Defaults apply to every request this client builds unless a request overrides them.
        builder.defaultRequest(ConfigBlock(14))
    }
}
