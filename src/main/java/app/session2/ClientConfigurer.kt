package app.session2

import app.config.ApiConfig
import app.config.AppVariant
import app.connectivity.CoroutineScopes
import app.feed.ActionHandler
import app.feed.FeedLambda
import app.filter.ui.SemanticsSetter
import app.identity.IdentityManager
import app.ui3.ConfigBlock
import app.net.U_2
import app.net.f0_2
import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.okhttp.OkHttpConfig
import io.ktor.client.plugins.UserAgent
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
        builder.install(ee.l_2.e, EventHandler(variant, 4))
        builder.install(de.h_2.c, EventHandler(variant, 5))
        builder.install(f0_2.d, ConfigBlock(15))
        builder.install(U_2.g, ConfigBlock(16))
        // Gets the scopes, session manager and API config, unlike the other config-only installs.
        builder.install(
            ServiceKeys.key,
            FeedLambda(coroutinesScope, sessionManager, apiConfig, 12),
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
