/*
 * Checks that LocationTagManager copies the tracker's location tags into the store and its own
 * cache only while advertising consent is accepted and the location-tags flag is on, and that it
 * drops them once that consent is withdrawn. Every manager here writes under the same key,
 * "location_tags_key", and reads a tracker whose flow already holds two tag groups. Caching runs
 * on the shared scope rather than inside the call, so the tests keep calling reduce and poll for
 * the result. stored() reads the store directly, so the tests check both the stored value and the
 * manager's own cache.
 */
package app.audience

import app.testing.SecureStoreTest
import app.article4.UiAction
import app.config.AppVariant
import app.config.BuildInfo
import app.config.CustomBuildChannel
import app.config.FeatureFlag
import app.config.FeatureFlags
import app.config.RemoteConfigSource
import app.facsimile.CampaignRepository
import app.remoteconfig.RemoteConfigProvider
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.sourcepoint.cmplibrary.model.exposed.GDPRConsent
import com.sourcepoint.cmplibrary.model.exposed.SPGDPRConsent
import consent.ConsentManager
import consent.ConsentStatus
import consent.ConsentType
import consent.ConsentsData
import consentsource.ConsentDataSource
import events.EventSource
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import location.LocationTags
import location.LocationTracker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Consent-aware tracking: location tags are kept only while advertising consent is given. */
@RunWith(RobolectricTestRunner::class)
class LocationTagManagerTest : SecureStoreTest() {
    /**
     * This is the expected value: the manager's cache is compared with the inner map (tags.tags),
     * while the store is compared with the whole object.
     */
    private val tags = LocationTags(mapOf("kvg102" to listOf("Uusimaa"), "kvg103" to listOf("Helsinki")))
    private val tracker = object : LocationTracker {
        // The flow is seeded with tags, so a collector gets a value at once and no test has to
        // emit one.
        override val trackingState = MutableStateFlow<LocationTags?>(tags)
    }
    /**
     * This one UiAction instance, wrapped once, is passed to every reduce call below.
     */
    private val uiAction = EventSource(object : UiAction {})

    /**
     * Cancelling the scope stops the coroutines that the managers and consent managers launched,
     * so they don't run into the next test.
     */
    @After fun stop() = scope.cancel()

    /** The consent SDK's stored answer accepts the [accepted] categories. */
    private fun consents(vararg accepted: ConsentType) = testConsents(context, scope, *accepted)

    // The location-tags flag is switched on by the developer override; remote config is not consulted.
    private val flags by lazy { testFlags(context, scope, FeatureFlag.LocationTags to true) }

    // As ComponentFactory.createLocationManager builds it.
    private fun manager(consents: ConsentManager) =
        LocationTagManager(consents, flags, CampaignRepository(store, "location_tags_key", 0), scope, tracker)

    /**
     * This reads the first value under the managers' key; null means nothing is stored.
     */
    private suspend fun stored() = store.observe("location_tags_key", LocationTags::class).first()

    /**
     * Polls at most 100 times with a 50 ms pause each (about five seconds), calling reduce each
     * round. It returns once a cached value appears, and returns silently if none does, so the
     * caller's assertion reports the failure.
     */
    private suspend fun LocationTagManager.untilCached() {
        repeat(100) {
            reduce(uiAction)
            delay(50)
            if (getCachedLocationTags() != null) return
        }
    }

    /**
     * All managers share one store key, so the granted manager's tags are cleared before the other
     * two run; otherwise stored() below would still see them.
     */
    @Test fun tagsAreCachedWithAdvertisingConsentAndNeverWithout() = runBlocking {
        val granted = manager(consents(ConsentType.SPAD_ADVERTISING))
        granted.untilCached()
        assertEquals(tags.tags, granted.getCachedLocationTags())
        granted.updateCachedLocationTags(null)

        // Only customer-experience consent is accepted here, with no advertising.
        val denied = manager(consents(ConsentType.SPCX_CUSTOMER_EXPERIENCE))
        // With the location-tags flag off (its default) the advertising consent alone caches nothing.
        val off = LocationTagManager(consents(ConsentType.SPAD_ADVERTISING), testFlags(context, scope, FeatureFlag.LocationTags to false),
            CampaignRepository(store, "location_tags_key", 0), scope, tracker)
        // An absence can only be shown by waiting: ten 50 ms rounds give both managers about half
        // a second of reduce calls.
        repeat(10) {
            denied.reduce(uiAction)
            off.reduce(uiAction)
            delay(50)
        }
        assertNull(stored())
        assertNull(denied.getCachedLocationTags())
        assertNull(off.getCachedLocationTags())
    }

    @Test fun withdrawnConsentRemovesTheCachedTags() = runBlocking {
        val consents = consents(ConsentType.SPAD_ADVERTISING)
        val manager = manager(consents)
        manager.untilCached()
        // The store holds the whole LocationTags object, not only its map.
        assertEquals(tags, stored())

        // The consent SDK's new answer, as its emitters hand it to the manager.
        consents.cachedConsents = ConsentsData(consentsStatus = listOf(ConsentStatus(ConsentType.SPAD_ADVERTISING, false)))
        // The emitted event carries the same ConsentsData that cachedConsents now holds, with
        // advertising marked not accepted.
        consents.consentsEvents.emit(consents.cachedConsents)
        // Waits up to 100 × 50 ms for the stored tags to disappear; once they are null, each
        // remaining round returns without a delay.
        repeat(100) { if (stored() != null) delay(50) }
        assertNull(stored())
        assertNull(manager.getCachedLocationTags())
    }
}
