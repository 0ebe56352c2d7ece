package app.adrequest

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.audience.testConsents
import app.audience.testFlags
import app.audience.testAccount
import app.audience.testStore
import app.audience.testTracking
import app.config.FeatureFlag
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
        val (tracking, locations) = testTracking(context, scope, store, account, consents, flags)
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
