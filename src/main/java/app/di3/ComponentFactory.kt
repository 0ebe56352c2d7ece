/*
 * Builds the tracking and networking objects through static factory functions in the companion.
 * Each factory takes its collaborators as parameters and, where the built object needs one, picks
 * a coroutine scope from CoroutineScopes. The CDP, location, analytics, event relay and audience
 * measure trackers are gathered by createTrackerManager into one ReducerList, so they must be
 * built first. The IdentityManager from createEventRelayMetadataProvider is passed on to both
 * createEventRelayManager and createNetworkClient.
 */
package app.di3

import android.content.Context
import app.analytics3.AnalyticsLogger
import app.analytics3.AudienceMeasureAnalytics
import app.article4.Reducer
import app.article4.ReducerList
import app.article4.TrackingContext
import app.article4.UserAgent
import app.audience.AnalyticsEventTracker
import app.audience.AudienceClickHandler
import app.audience.AudienceScreenTracker
import app.audience.CdpTracker
import app.audience.AssetViewTracker as EventRelayManager
import app.audience.LocationTagManager
import app.config.ApiConfig
import app.config.AppVariant
import app.config.FeatureFlags
import app.config.SettingsKey
import app.connectivity.AppDispatchers
import app.connectivity.CoroutineScopes
import app.di2.AppSettingsInitializer
import app.facsimile.CampaignRepository
import app.feed.ActionHandler
import app.flow.continuation.PapersTokenRepository
import app.identity.ContextHolder
import app.identity.IdentityManager
import app.notifications.SpnsNotifications
import app.prefs.DefaultPreferenceKey
import app.prefs.PersonalizedContentFlag
import app.promo3.CdpMappingLoader
import app.remoteconfig.RemoteConfigProvider
import app.session2.ClientConfigurer
import app.session2.PersonalizationFetcher
import app.storage.AppPreferences
import app.sync.RepositoryLoader
import cdp.CdpProvider
import components.ComponentProvider
import consent.ConsentManager
import kotlinx.coroutines.launch
import app.deviceid.DeviceIdProvider
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import httpcache.HttpCache
import java.io.File
import kotlin.jvm.internal.Ref
import location.LocationTracker
import app.coroutines.AppScope
import app.util.SegmentProvider as SegmentMapper
import session2.AccountConfig
import session2.SessionManager2
import tags.SemanticsTags
import eventapi.ImpressionBatcher as EventRelayProvider
import app.viewport.ViewportSizeProvider
import app.eventrelay.VisitIdProvider

abstract class ComponentFactory : ComponentProvider {
    companion object {
        @JvmStatic
        internal fun createAnalyticsManager(context: Context, variant: AppVariant, consentsProvider: ConsentManager, analyticsProvider: AnalyticsLogger, userProfileProvider: AccountConfig, segmentMapper: SegmentMapper, cdpManager: CdpTracker, runtimeFlagConfig: FeatureFlags, notificationsProvider: SpnsNotifications, permissionDataProvider: ContextHolder): AnalyticsEventTracker {
            // A new SettingsKey is made on each call, so trackers built by separate calls never
            // share one.
            val settingsKey = SettingsKey()
            return AnalyticsEventTracker(context, consentsProvider, analyticsProvider, userProfileProvider, segmentMapper, cdpManager, settingsKey, runtimeFlagConfig, notificationsProvider, permissionDataProvider)
        }

        @JvmStatic
        internal fun createAudienceMeasureManager(coroutinesScopeProvider: CoroutineScopes, consentsProvider: ConsentManager, audienceMeasureAnalyticsProvider: AudienceMeasureAnalytics, runtimeFlagConfig: FeatureFlags): AudienceScreenTracker {
            // Audience measurement runs on the main scope, while the CDP tracker uses the default
            // scope and the event relay and location trackers use the IO scope.
            val scope = coroutinesScopeProvider.mainScope()
            return AudienceScreenTracker(consentsProvider, scope, runtimeFlagConfig, audienceMeasureAnalyticsProvider)
        }

        @JvmStatic
        internal fun createCdpManager(trackerApplicationInfo: UserAgent, consentProvider: ConsentManager, coroutineDispatcherProvider: CoroutineScopes, userProfileProvider: AccountConfig, locationManager: LocationTagManager, appPreferences: AppPreferences, cdpProvider: CdpProvider, runtimeFlagConfig: FeatureFlags, adClickTracker: AudienceClickHandler, deviceIdProvider: DeviceIdProvider): CdpTracker {
            // CDP segments are kept in their own CampaignRepository under "cdp_segments_key",
            // apart from the location tags stored under "location_tags_key".
            return CdpTracker(coroutineDispatcherProvider.defaultScope(), trackerApplicationInfo, consentProvider, cdpProvider, userProfileProvider, locationManager, CampaignRepository(appPreferences, "cdp_segments_key", 0), runtimeFlagConfig, adClickTracker, deviceIdProvider)
        }

        @JvmStatic
        internal fun createEventRelayManager(coroutinesScopeProvider: CoroutineScopes, eventRelayProvider: EventRelayProvider, variant: AppVariant, eventRelayMetadataProvider: IdentityManager, visitIdProvider: VisitIdProvider): EventRelayManager {
            return EventRelayManager(coroutinesScopeProvider.ioScope(), eventRelayProvider, variant, visitIdProvider, eventRelayMetadataProvider)
        }

        @JvmStatic
        internal fun createEventRelayMetadataProvider(viewportSizeProvider: ViewportSizeProvider, variant: AppVariant, userProfileProvider: AccountConfig, consentsProvider: ConsentManager, trackingDataProvider: TrackingContext, preferencesDataStore: AppPreferences, scopeProvider: CoroutineScopes): IdentityManager {
            // Three preference keys share one store; only the middle one names its key, and the
            // integer arguments 1, 3 and 2 set them apart.
            val firstKey = DefaultPreferenceKey(preferencesDataStore, 1)
            val anonymousProfileKey = DefaultPreferenceKey(preferencesDataStore, "local_anonymous_profile_ce_id_key", 3)
            val secondKey = DefaultPreferenceKey(preferencesDataStore, 2)
            val scope = scopeProvider.defaultScope()
            return IdentityManager(firstKey, anonymousProfileKey, secondKey, viewportSizeProvider, variant, userProfileProvider, consentsProvider, trackingDataProvider, scope)
        }

        @JvmStatic
        internal fun createTrackerManager(cdpManager: CdpTracker, analyticsManager: AnalyticsEventTracker, locationManager: LocationTagManager, eventRelayManager: EventRelayManager, audienceMeasureManager: AudienceScreenTracker, adClickTracker: AudienceClickHandler): ReducerList {
            // ReducerList gets the trackers in the order CDP, location, analytics, event relay,
            // audience measure, ad click, which is not the order of the parameters.
            return ReducerList(listOf<Reducer>(cdpManager, locationManager, analyticsManager, eventRelayManager, audienceMeasureManager, adClickTracker))
        }

        @JvmStatic
        internal fun createLocationManager(applicationPreferences: AppPreferences, coroutinesScopeProvider: CoroutineScopes, consentsProvider: ConsentManager, locationTracker: LocationTracker, runtimeFlagConfig: FeatureFlags): LocationTagManager {
            // Location tags are persisted through a CampaignRepository under their own key, and
            // the IO scope is the one the tracker works on.
            val locationTags = CampaignRepository(applicationPreferences, "location_tags_key", 0)
            val scope = coroutinesScopeProvider.ioScope()
            return LocationTagManager(consentsProvider, runtimeFlagConfig, locationTags, scope, locationTracker)
        }

        @JvmStatic
        fun createApiService(context: Context?, variant: AppVariant): HttpClient {
            // The user agent is read from a context that may be null.
            val userAgent = SemanticsTags.fromContext(context)
            return HttpClient(OkHttp, ActionHandler(userAgent, 28, variant))
        }

        @JvmStatic
        fun createPapersTokenRepository(papersTokenRepository: PapersTokenRepository, dispatchers: AppDispatchers): RepositoryLoader {
            // Only pairs the token repository with the dispatchers; no loading starts here.
            return RepositoryLoader(papersTokenRepository, dispatchers)
        }

        @JvmStatic
        fun createRemoteConfigProvider(remoteConfigProvider: RemoteConfigProvider, scope: AppScope): CdpMappingLoader {
            // Only pairs the remote config provider with the app scope; no fetch starts here.
            return CdpMappingLoader(remoteConfigProvider, scope)
        }

        @JvmStatic
        internal fun createNetworkClient(context: Context?, variant: AppVariant, apiConfig: ApiConfig, coroutinesScope: CoroutineScopes, appPreferences: AppPreferences, sessionManager: SessionManager2, eventRelayMetadataProvider: IdentityManager): HttpClient {
            val userAgent = SemanticsTags.fromContext(context)
            val personalizedContentFlag = PersonalizedContentFlag(appPreferences)
            // The cache directory is read by casting variant to AppSettingsInitializer, so any
            // other AppVariant implementation makes this throw ClassCastException.
            val cacheDir = (variant as AppSettingsInitializer)._cacheDir
            // The HTTP cache lives in an "ink_http_cache" subdirectory of that cache directory.
            val httpCache = HttpCache(File(cacheDir, "ink_http_cache"))
            // Flag shared between the background fetcher and the client, starts out set.
            val booleanRef = Ref.BooleanRef()
            booleanRef.element = true
            // The fetch is launched without waiting, so the client below is built and returned at
            // once and may read the flag while it is still true, before the fetcher has run;
            // BooleanRef lets both see the same mutable value.
            coroutinesScope.defaultScope().launch { PersonalizationFetcher(personalizedContentFlag, booleanRef).fetch() }
            // The client gets the same BooleanRef instance as the fetcher, along with the cache,
            // user agent, session and metadata provider.
            return HttpClient(OkHttp, ClientConfigurer(httpCache, userAgent, variant, coroutinesScope, sessionManager, apiConfig, booleanRef, eventRelayMetadataProvider))
        }
    }
}
