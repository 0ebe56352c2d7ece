/*
 * ScreenServices builds, for one test, the services that the screen view models take, starting
 * from a context, a scope, a store and feature flags. The variant, dispatchers, API client,
 * network checker and browser launcher are built as soon as an instance exists. The router, lane
 * repository, cache set and user content manager are lazy, so only the ones a test reads get
 * built. cacheSet reads laneRepository, so using it builds that repository as well. The router,
 * lane repository and user content manager share the one API client.
 */
package app.screens3

import android.app.Application
import app.audience.testAccount
import app.audience.testConsents
import app.audience.testTracking
import app.browser.BrowserLauncher
import app.cache.BoundedCache
import app.cache2.CacheSet
import app.cache2.DataSource
import app.config.ApiConfig
import app.config.AppVariant
import app.config.BuildInfo
import app.config.CustomBuildChannel
import app.config.FeatureFlags
import app.connectivity.AppDispatchers
import app.connectivity.NetworkChecker
import app.find.Router
import app.facsimile.CampaignRepository
import app.flow.continuation.ConsentRepository
import app.flow.continuation.FeedLaneFetcher
import app.flow.continuation.FeedLaneRepository
import app.flow.continuation.PapersTokenRepository
import app.flow.continuation.RoutesLoader
import app.flow.continuation.RoutesRepository
import app.flow.continuation.TextToSpeechRepository
import app.identity.IdentityManager
import app.net.response.ApiClient
import app.network.NetworkMonitor
import app.prefs.DefaultPreferenceKey
import app.processing.SectionThemeConverter
import app.storage.SecureEntityStore
import app.ui3.LazyProvider
import app.user.UserContentManager
import app.viewport.ViewportSizeProvider
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.Json

/** The screens' shared services as the graph builds them, offline (nothing here is started). */
internal class ScreenServices(val context: Application, val scope: CoroutineScope, val store: SecureEntityStore, val flags: FeatureFlags) {
    /**
     * An anonymous subclass of AppVariant on a "production" build channel, with default BuildInfo.
     */
    val variant = object : AppVariant(CustomBuildChannel("production"), BuildInfo()) {}
    val dispatchers = AppDispatchers()
    private val apiConfig = ApiConfig(context, variant)
    /**
     * expectSuccess makes Ktor throw for non-2xx responses, and the JSON decoder skips keys that
     * its classes do not declare.
     */
    private val api = ApiClient(apiConfig, HttpClient(OkHttp) {
        expectSuccess = true
        install(ContentNegotiation) { json(Json { ignoreUnknownKeys = true }) }
    })
    val checker = NetworkChecker(context, dispatchers, NetworkMonitor())
    val actions = BrowserLauncher(context, variant, flags)
    /**
     * testAccount returns a pair, and only its second element, the account, is kept.
     */
    val account = testAccount(store, scope).second

    // Bindings 72-74 (the routes) and 76.
    val router by lazy {
        Router(RoutesLoader(RoutesRepository(dispatchers, checker, api, store, apiConfig), dispatchers), actions, SectionThemeConverter(variant), null)
    }

    // Binding 105: the lane repository (its identity manager is binding 38).
    val laneRepository by lazy {
        // Consents, tracking and the identity manager are built only here, when the lane
        // repository is first read. The second element of the tracking pair is dropped.
        val consents = testConsents(context, scope)
        val (tracking, _) = testTracking(context, scope, store, account, consents, flags)
        val identity = IdentityManager(DefaultPreferenceKey(store, 1), DefaultPreferenceKey(store, "local_anonymous_profile_ce_id_key", 3),
            DefaultPreferenceKey(store, 2), ViewportSizeProvider(context), variant, account, consents, tracking, scope)
        FeedLaneRepository(dispatchers, checker, BoundedCache(10), api, SectionThemeConverter(variant), identity)
    }

    // Binding 104, on the lane, find, papers-token and speech repositories.
    val cacheSet by lazy {
        // Reading the cache set builds laneRepository first. The papers-token repository gets a
        // plain HttpClient rather than the configured API client.
        CacheSet(laneRepository, FeedLaneFetcher(dispatchers, checker, api, store, scope),
            PapersTokenRepository(dispatchers, checker, apiConfig, HttpClient(), BoundedCache(1)),
            TextToSpeechRepository(dispatchers, checker, BoundedCache(1), api, ""))
    }

    // Bindings 75-77.
    val userContentManager by lazy {
        // Combines the account, a consent data source and a campaign repository stored under
        // "user_content_ids_key" in the same store.
        UserContentManager(account, DataSource(ConsentRepository(dispatchers, checker, api), dispatchers),
            CampaignRepository(store, "user_content_ids_key", 0), scope, LazyProvider(1))
    }
}

