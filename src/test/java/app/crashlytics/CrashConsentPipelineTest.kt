package app.crashlytics

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.connectivity.AppDispatchers
import app.connectivity.CoroutineScopes
import com.google.firebase.perf.FirebasePerformance
import com.sourcepoint.cmplibrary.model.exposed.GDPRConsent
import com.sourcepoint.cmplibrary.model.exposed.SPGDPRConsent
import consent.ConsentManager
import consent.ConsentStatus
import consent.ConsentType
import consent.ConsentsData
import consentsource.ConsentDataSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The app start's performance consent observer: the product-development consent switches
 * monitoring on, and its withdrawal off.
 */
@RunWith(RobolectricTestRunner::class)
class CrashConsentPipelineTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    @After fun stop() = scope.cancel()

    /** Starts the observer over stored consents that grant [accepted]; returns the consent manager. */
    private fun syncWith(vararg accepted: String): ConsentManager {
        val source = object : ConsentDataSource {
            override fun readGdprPrivacyManager(context: Context) =
                SPGDPRConsent(GDPRConsent("CONSENT-STRING", true, emptyMap(), accepted.toList()))
            override fun toConsentStatuses(gdpr: SPGDPRConsent) =
                ConsentType.entries.map { ConsentStatus(it, it.code in gdpr.consent.acceptedCategories) }
            override fun requestConsents() = Unit
            override fun editConsents() = Unit
        }
        val consents = ConsentManager(context, source, scope)
        FirebasePerformance.getInstance().setPerformanceCollectionEnabled(false)
        scope.launch { CrashlyticsDependencies(consents, CoroutineScopes(AppDispatchers())).syncCrashlytics() }
        return consents
    }

    private fun monitoringBecomes(enabled: Boolean) = runBlocking {
        withTimeout(5_000) { while (FirebasePerformance.getInstance().isPerformanceCollectionEnabled != enabled) delay(10) }
    }

    @Test
    fun productDevelopmentConsentEnablesPerformanceMonitoring() {
        syncWith("sppd")
        monitoringBecomes(true)
    }

    @Test
    fun aWithdrawnConsentDisablesPerformanceMonitoring() {
        val consents = syncWith("sppd")
        monitoringBecomes(true)

        // The consent SDK's answer after the user withdrew the product-development consent.
        consents.consentsHolder.onConsentReady(
            ConsentsData(ConsentType.entries.map { ConsentStatus(it, false) }, "CONSENT-STRING", true)
        )

        monitoringBecomes(false)
    }
}
