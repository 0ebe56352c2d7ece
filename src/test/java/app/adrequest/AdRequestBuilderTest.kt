/*
 * Checks the keywords AdRequestBuilder.buildRequest returns, on a Robolectric application and a
 * store under a temporary folder. The shared builder is built lazily from testTracking on the
 * test's store, account, consents and flags, with the CDP manager given one segment and the
 * developer ads settings read from the store. The second test builds its own tracking and builder
 * on consents that include advertising and on a LocationTagManager over a tracker that already
 * holds tags, then waits until those tags are cached before asking for keywords.
 */
package app.adrequest

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.audience.testConsents
import app.audience.testFlags
import app.audience.testAccount
import app.audience.testStore
import app.audience.testTracking
import app.article4.UiAction
import app.audience.LocationTagManager
import app.config.FeatureFlag
import app.facsimile.CampaignRepository
import consent.ConsentType
import events.EventSource
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import location.LocationTracker
import app.facsimile.AdsSettings
import app.serial.MetadataHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import location.LocationTags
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
    /**
     * The folder exists only once the rule has run, and reading its root before then throws, so
     * everything built on it below is lazy.
     */
    @get:Rule val folder = TemporaryFolder()
    private val context: Application = ApplicationProvider.getApplicationContext()
    /**
     * SupervisorJob keeps one failing child from cancelling the store's and tracking's other
     * coroutines.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private val store by lazy { testStore(folder.root, scope) }

    /**
     * Cancelling the scope ends the coroutines the store, account and tracking started, so none
     * outlive the test.
     */
    @After fun stop() = scope.cancel()

    /**
     * testAccount returns a pair; only its second value, the account, is used.
     */
    private val account by lazy { testAccount(store, scope).second }
    /**
     * Location tags are switched on for the tracking built on these flags.
     */
    private val flags by lazy { testFlags(context, scope, FeatureFlag.LocationTags to true) }

    // As the graph's bindings 84 (the builder) and ComponentFactory's tracking data build them; the CDP has a segment.
    private val builder by lazy {
        // Destructures testTracking's pair into the tracking data and the location tags source
        // that the builder takes separately.
        val (tracking, locations) = testTracking(context, scope, store, account, testConsents(context, scope), flags)
        // The CDP has a segment in both tests, so an empty cdpSegments result comes from the
        // consents, not from a missing segment.
        tracking.cdpManager.segments = listOf("segment")
        // The ads settings lambda reads the developer settings from the store, so the value the
        // first test saves before using the builder is the one used.
        AdRequestBuilder(tracking, { readAdsSettingsSuspend(store) }, locations, ListenerTask(account), "7.32.0")
    }

    /**
     * The forced values come straight from the saved settings; only the 320 by 0 ad size is
     * dropped.
     */
    @Test fun forcedValuesComeFromTheDeveloperSettingsAndOnlyStringMetadataIsSent() = runBlocking {
        store.save("dev_ads_settings_key", AdsSettings(appTestMode = "test", forcedAdSize = 320 to 0, forcedVideoAdSize = 640 to 360,
            forcedPlacementId = "placement", extraKeywords = mapOf("k" to "v")), AdsSettings::class)
        // Of this metadata, "section" is a string and becomes ["uutiset"], "tags" keeps its
        // strings ["a", "b"] and drops 1, while "numbers" (no strings) and "count" (a number) are
        // left out.
        val metadata = MetadataHolder(mapOf("section" to "uutiset", "tags" to listOf("a", 1, "b"), "numbers" to listOf(1), "count" to 3))

        val keywords = builder.buildRequest(metadata)

        assertEquals(mapOf("section" to listOf("uutiset"), "tags" to listOf("a", "b")), keywords.xandrKeywords)
        assertEquals("test", keywords.appTestMode)
        assertEquals("placement", keywords.forcedPlacementId)
        assertEquals(mapOf("k" to "v"), keywords.extraKeywords)
        // A size with a zero side counts as no forced size.
        assertNull(keywords.forcedAdSize)
        assertEquals(640 to 360, keywords.forcedVideoAdSize)
        // Empty although the CDP has a segment: these consents lack the advertising consent the
        // second test grants.
        assertEquals(emptyList<String>(), keywords.cdpSegments)
        // The extra value the builder gives is the forced placement id from the settings.
        assertEquals("placement", builder.fetchExtraValue())
    }

    /** With the advertising consent the CDP segments are sent, and the location tags without their "kv" prefix and in-app test ("h") keys. */
    @Test fun advertisingConsentSendsTheSegmentsAndTheLocationTagsWithoutTestKeys() = runBlocking {
        // These consents include advertising, unlike the shared builder's.
        val consents = testConsents(context, scope, ConsentType.SPAD_ADVERTISING)
        val tracking = testTracking(context, scope, store, account, consents, flags).first.apply { cdpManager.segments = listOf("segment") }
        // Both keys start with "kv"; "g103" is kept with that prefix removed, while "htest" begins
        // with "h" and is left out.
        val tags = LocationTags(mapOf("kvg103" to listOf("Helsinki"), "kvhtest" to listOf("1")))
        // Cached tags are kept in the store under "ad_location_tags_key"; the tracker's flow
        // already holds the tags, so the manager has something to cache.
        val locations = LocationTagManager(consents, flags, CampaignRepository(store, "ad_location_tags_key", 0), scope,
            object : LocationTracker { override val trackingState = MutableStateFlow<LocationTags?>(tags) })
        // Sends a UI action to the manager and waits 50 ms, up to 100 times (about 5 s), only
        // while no tags are cached yet; once they are, the remaining rounds do nothing.
        repeat(100) { if (locations.getCachedLocationTags() == null) { locations.reduce(EventSource(object : UiAction {})); delay(50) } }

        // No developer settings and no metadata, so only the segments and location keywords come
        // from this builder's sources.
        val keywords = AdRequestBuilder(tracking, { null }, locations, ListenerTask(account), "7.32.0").buildRequest(null)

        assertEquals(listOf("segment"), keywords.cdpSegments)
        assertEquals(mapOf("g103" to listOf("Helsinki")), keywords.locationKeywords)
    }
}
