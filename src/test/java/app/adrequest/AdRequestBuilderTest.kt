package app.adrequest

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.analytics3.AnalyticsLogger
import app.article4.TrackingContext
import app.article4.UserAgent
import app.audience.AudienceClickHandler
import app.audience.CdpTracker
import app.audience.LocationTagManager
import app.audience.testConsents
import app.audience.testFlags
import app.audience.testAccount
import app.audience.testStore
import app.config.FeatureFlag
import app.connectivity.SystemServices
import app.deviceid.DeviceIdProviderImpl
import app.facsimile.AdsSettings
import app.facsimile.CampaignRepository
import app.prefs.DefaultPreferenceKey
import app.serial.MetadataHolder
import cdp.CdpProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import location.LocationTags
import location.LocationTracker
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import session2.ListenerTask
import settings.readAdsSettingsSuspend

/** The ad keywords: the developer's forced ad values and the feed's Xandr metadata, as the graph joins them. */
@RunWith(RobolectricTestRunner::class)
class AdRequestBuilderTest {
    @get:Rule val folder = TemporaryFolder()
    private val context: Application = ApplicationProvider.getApplicationContext()
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private val store by lazy { testStore(folder.root, scope) }

    @After fun stop() = scope.cancel()

    // As the graph's bindings 84 (the builder) and ComponentFactory's tracking data build them.
    private val builder by lazy {
        val account = testAccount(store, scope).second
        val consents = testConsents(context, scope)
        val flags = testFlags(context, scope, FeatureFlag.LocationTags to true)
        val location = object : LocationTracker { override val trackingState = MutableStateFlow<LocationTags?>(null) }
        val locations = LocationTagManager(consents, flags, CampaignRepository(store, "location_tags_key", 0), scope, location)
        val deviceId = DeviceIdProviderImpl(context, Dispatchers.IO, consents, false)
        val cdp = CdpTracker(scope, UserAgent("Ink"), consents, CdpProvider(context, scope, deviceId, "cdp-app"), account, locations,
            CampaignRepository(store, "cdp_segments_key", 0), flags, AudienceClickHandler(), deviceId)
        val tracking = TrackingContext(cdp, consents, locations, SystemServices(context), deviceId, account,
            DefaultPreferenceKey(store), DefaultPreferenceKey(store), AnalyticsLogger(), UserAgent("Ink"))
        AdRequestBuilder(tracking, { readAdsSettingsSuspend(store) }, locations, ListenerTask(account), "7.32.0")
    }

    @Test fun forcedValuesComeFromTheDeveloperSettingsAndOnlyStringMetadataIsSent() = runBlocking {
        store.save("dev_ads_settings_key", AdsSettings(appTestMode = "test", forcedAdSize = 320 to 0, forcedVideoAdSize = 640 to 360,
            forcedPlacementId = "placement", extraKeywords = mapOf("k" to "v")), AdsSettings::class)
        val metadata = MetadataHolder(mapOf("section" to "uutiset", "tags" to listOf("a", 1, "b"), "numbers" to listOf(1), "count" to 3))

        val keywords = builder.buildRequest(metadata)

        assertEquals(mapOf("section" to listOf("uutiset"), "tags" to listOf("a", "b")), keywords.xandrKeywords)
        assertEquals("test", keywords.appTestMode)
        assertEquals("placement", keywords.forcedPlacementId)
        assertEquals(mapOf("k" to "v"), keywords.extraKeywords)
        // A size with a zero side counts as no forced size.
        assertNull(keywords.forcedAdSize)
        assertEquals(640 to 360, keywords.forcedVideoAdSize)
        assertEquals(emptyList<String>(), keywords.cdpSegments)
        assertEquals("placement", builder.fetchExtraValue())
    }
}
