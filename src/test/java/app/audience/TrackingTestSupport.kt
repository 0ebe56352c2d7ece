/*
 * Builds the consent, feature-flag, CDP and tracking objects used by audience tests from a
 * context, scope and store. testConsents gives ConsentManager a data source whose stored GDPR
 * answer lists only the accepted categories' codes, then maps that answer back to one status per
 * ConsentType. testFlags builds FeatureFlags over a newly initialised Firebase app with nothing
 * fetched and applies the given developer overrides. testCdpTracker and testTracking each make a
 * LocationTagManager on "location_tags_key" and pass that same instance to their CdpTracker. They
 * also return it, so a test can observe the tags the tracker uses.
 */
package app.audience

import android.content.Context
import app.config.AppVariant
import app.config.BuildInfo
import app.config.CustomBuildChannel
import app.config.FeatureFlag
import app.config.FeatureFlags
import app.config.RemoteConfigSource
import app.remoteconfig.RemoteConfigProvider
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.sourcepoint.cmplibrary.model.exposed.GDPRConsent
import com.sourcepoint.cmplibrary.model.exposed.SPGDPRConsent
import consent.ConsentManager
import consent.ConsentStatus
import consent.ConsentType
import consentsource.ConsentDataSource
import android.app.Application
import app.analytics3.AnalyticsLogger
import app.article4.TrackingContext
import app.connectivity.SystemServices
import app.prefs.DefaultPreferenceKey
import api.SessionHttpConfig
import app.article4.UserAgent
import app.auth.DispatchersHolder
import app.config.ApiConfig
import app.connectivity.AppDispatchers
import app.deviceid.DeviceIdProviderImpl
import app.facsimile.CampaignRepository
import app.storage.SecureEntityStore
import auth.SessionDependencies
import cdp.CdpProvider
import io.ktor.client.HttpClient
import io.ktor.client.engine.mock.MockEngine
import io.ktor.client.engine.mock.respondError
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import location.LocationTags
import location.LocationTracker
import session2.AccountConfig
import session2.SessionManager2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.emptyFlow

/** A consent manager whose consent SDK's stored answer accepts the [accepted] categories. */
internal fun testConsents(context: Context, scope: CoroutineScope, vararg accepted: ConsentType) = ConsentManager(context, object : ConsentDataSource {
    // The consent string and the true flag are fixed; only the accepted category codes change with
    // the arguments.
    override fun readGdprPrivacyManager(context: Context) =
        SPGDPRConsent(GDPRConsent("CONSENT-STRING", true, emptyMap(), accepted.map { it.code }))
    // Every ConsentType gets a status, accepted exactly when its code is in the answer; called
    // with no categories, every type is denied.
    override fun toConsentStatuses(gdpr: SPGDPRConsent) =
        ConsentType.entries.map { ConsentStatus(it, it.code in gdpr.consent.acceptedCategories) }
    // Requesting and editing consents do nothing, so the stored answer is the only consent the
    // manager gets.
    override fun requestConsents() = Unit
    override fun editConsents() = Unit
}, scope)

/** Remote config over the Firebase Remote Config stand-in, with nothing fetched. */
internal fun testRemoteConfig(context: Context, scope: CoroutineScope): RemoteConfigProvider {
    // FirebaseApp needs an application id, an API key and a project id before it can initialise.
    val options = FirebaseOptions.Builder().setApplicationId("1:1:android:1").setApiKey("key").setProjectId("p").build()
    // FirebaseApp refuses a second app with a name already in use, so System.nanoTime() makes each
    // call's name unique when several tests build flags in one JVM.
    return RemoteConfigProvider(scope, FirebaseApp.initializeApp(context, options, "flags ${System.nanoTime()}"))
}

/** Feature flags with the given developer overrides; remote config is not consulted. */
internal fun testFlags(context: Context, scope: CoroutineScope, vararg overrides: Pair<FeatureFlag, Boolean>): FeatureFlags {
    val provider = testRemoteConfig(context, scope)
    val variant = object : AppVariant(CustomBuildChannel("production"), BuildInfo()) {}
    // The flow argument never emits. Because mapOf keeps the last pair for a key, a flag given
    // twice takes its later value.
    return FeatureFlags(variant, RemoteConfigSource(provider), emptyFlow<Unit>(), mapOf(*overrides))
}

/** The CDP tracker (signed out, location tags on) and its location manager, as ComponentFactory.createCdpManager builds them. */
internal fun testCdpTracker(context: Context, scope: CoroutineScope, store: SecureEntityStore, consents: ConsentManager, flags: FeatureFlags, clicks: AudienceClickHandler): Pair<CdpTracker, LocationTagManager> {
    val variant = object : AppVariant(CustomBuildChannel("production"), BuildInfo()) {}
    // Every HTTP request from the session and account objects gets a 404 response from MockEngine
    // instead of reaching the network.
    val http = HttpClient(MockEngine { respondError(HttpStatusCode.NotFound) })
    val dependencies = SessionDependencies(AppDispatchers(), SessionHttpConfig(ApiConfig(variant), http))
    val sessions = SessionManager2(CampaignRepository(store, "auth_token_key", 0), CampaignRepository(store, "session_token_data_key", 0), scope, dependencies, variant)
    val account = AccountConfig(dependencies, DispatchersHolder(AppDispatchers()), sessions, scope)
    val location = object : LocationTracker {
        // The tracker's state holds one tag group from the start.
        override val trackingState = MutableStateFlow<LocationTags?>(LocationTags(mapOf("kvg103" to listOf("Helsinki"))))
    }
    val locationManager = LocationTagManager(consents, flags, CampaignRepository(store, "location_tags_key", 0), scope, location)
    val deviceId = DeviceIdProviderImpl(context, Dispatchers.IO, consents, false)
    // The cast requires the context to be an Application; any other Context throws
    // ClassCastException here.
    val provider = CdpProvider(context as Application, scope, deviceId, "cdp-app")
    // deviceId and consents are shared between the provider and the tracker, and the location
    // manager is returned alongside the tracker.
    return CdpTracker(scope, UserAgent("Ink"), consents, provider, account, locationManager,
        CampaignRepository(store, "cdp_segments_key", 0), flags, clicks, deviceId) to locationManager
}

/** The tracking data (no location tags yet) and its location manager over [store], as ComponentFactory builds them. */
internal fun testTracking(context: Application, scope: CoroutineScope, store: SecureEntityStore, account: AccountConfig, consents: ConsentManager, flags: FeatureFlags): Pair<TrackingContext, LocationTagManager> {
    // The state starts at null, so the manager has no tags from the tracker.
    val location = object : LocationTracker { override val trackingState = MutableStateFlow<LocationTags?>(null) }
    val locations = LocationTagManager(consents, flags, CampaignRepository(store, "location_tags_key", 0), scope, location)
    val deviceId = DeviceIdProviderImpl(context, Dispatchers.IO, consents, false)
    // Unlike testCdpTracker, this takes the account from the caller and builds its own
    // AudienceClickHandler. The context is already typed Application, so no cast is needed.
    val cdp = CdpTracker(scope, UserAgent("Ink"), consents, CdpProvider(context, scope, deviceId, "cdp-app"), account, locations,
        CampaignRepository(store, "cdp_segments_key", 0), flags, AudienceClickHandler(), deviceId)
    // Two separate DefaultPreferenceKey instances are made over the same store.
    return TrackingContext(cdp, consents, locations, SystemServices(context), deviceId, account,
        DefaultPreferenceKey(store), DefaultPreferenceKey(store), AnalyticsLogger(), UserAgent("Ink")) to locations
}
