/*
 * Checks that starting the ad SDK context moves the device's advertising id into the global
 * `ConsentHolder` and turns on advertising-id use in the ad SDK once consents grant advertising. A
 * later consent answer that revokes advertising clears both again. `startAdRoutines` resets that
 * global state, builds a consent manager over a fake consent source and a fixed device id, and
 * starts `AdSdkContext`. Its routines run on the Default dispatcher, so each test polls the
 * globals every 10 ms under a five-second timeout. `withTimeout` fails the test when a state never
 * comes.
 */
package app.banner

import ads.banner.ConsentHolder
import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.audience.testAccount
import app.audience.testStore
import app.deviceid.DeviceIdProvider
import cdp.CdpProvider
import com.appnexus.opensdk.SDKSettings
import com.sourcepoint.cmplibrary.model.exposed.GDPRConsent
import com.sourcepoint.cmplibrary.model.exposed.SPGDPRConsent
import consent.ConsentManager
import consent.ConsentsData
import consent.ConsentStatus
import consent.ConsentType
import consentsource.ConsentDataSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app start's ad routines: the advertising consents hand the device's advertising id to the ad SDK. */
@RunWith(RobolectricTestRunner::class)
class AdvertisingIdConsentTest {
    @get:Rule val folder = TemporaryFolder()
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun grantedAdvertisingConsentsPublishTheAdvertisingId() = runBlocking {
        // The routines run on the Default threads, so they make progress while `runBlocking` is
        // suspended polling.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        startAdRoutines(scope)

        withTimeout(5_000) { while (ConsentHolder.value == null) delay(10) }
        assertEquals("ad-id-1", ConsentHolder.value)
        assertFalse(SDKSettings.isAAIDUsageDisabled())
        // Stops the started routines so they cannot write the global holder during a later test.
        scope.cancel()
    }

    @Test
    fun aWithdrawnAdvertisingConsentWithdrawsTheAdvertisingId() = runBlocking {
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        val consents = startAdRoutines(scope)
        withTimeout(5_000) { while (ConsentHolder.value == null) delay(10) }

        // The consent SDK's answer after the user withdrew the advertising consent.
        consents.consentsHolder.onConsentReady(
            ConsentsData(ConsentType.entries.map { ConsentStatus(it, it == ConsentType.PURPOSE1_DEVICE_INFORMATION) }, "CONSENT-STRING", true)
        )

        withTimeout(5_000) { while (ConsentHolder.value != null) delay(10) }
        assertTrue(SDKSettings.isAAIDUsageDisabled())
        scope.cancel()
    }

    /** The app start's ad routines over stored consents that grant advertising and device information. */
    private fun startAdRoutines(scope: CoroutineScope): ConsentManager {
        // The stored answer accepts two category codes. `toConsentStatuses` marks a type granted
        // exactly when its code is among them.
        val source = object : ConsentDataSource {
            override fun readGdprPrivacyManager(context: Context) =
                SPGDPRConsent(GDPRConsent("CONSENT-STRING", true, emptyMap(), listOf("spad", "purpose1")))
            override fun toConsentStatuses(gdpr: SPGDPRConsent) =
                ConsentType.entries.map { ConsentStatus(it, it.code in gdpr.consent.acceptedCategories) }
            // Both request methods do nothing, so no consent dialog is needed for the stored
            // answer to be used.
            override fun requestConsents() = Unit
            override fun editConsents() = Unit
        }
        val deviceId = object : DeviceIdProvider {
            override suspend fun load() = "ad-id-1"
            override suspend fun readAdId() = load()
            override fun provideDeviceId() = "ad-id-1"
        }
        val consents = ConsentManager(context, source, scope)
        val account = testAccount(testStore(folder.root, scope), scope).second
        // Both globals are reset to the withdrawn state, so each test sees the routines change
        // them, not a value left over from an earlier test.
        ConsentHolder.value = null
        SDKSettings.disableAAIDUsage(true)

        // The application context from `ApplicationProvider` is the `Application` instance, so the
        // cast holds.
        val cdp = CdpProvider(context as Application, scope, deviceId, "cdp-app")
        AdSdkContext(account, deviceId, cdp, consents, scope).start()
        return consents
    }
}
