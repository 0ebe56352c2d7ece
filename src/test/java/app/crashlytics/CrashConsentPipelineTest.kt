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
import consentsource.ConsentDataSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app start's performance consent observer: the product-development consent switches monitoring on. */
@RunWith(RobolectricTestRunner::class)
class CrashConsentPipelineTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    private fun syncWith(vararg accepted: String) = runBlocking {
        val scope = CoroutineScope(coroutineContext + Job())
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
        CrashlyticsDependencies(consents, CoroutineScopes(AppDispatchers())).syncCrashlytics()
        scope.cancel()
    }

    @Test
    fun productDevelopmentConsentEnablesPerformanceMonitoring() {
        syncWith("sppd")
        assertTrue(FirebasePerformance.getInstance().isPerformanceCollectionEnabled)
    }

    @Test
    fun withoutTheConsentMonitoringStaysAsItWas() {
        syncWith("spad")
        assertFalse(FirebasePerformance.getInstance().isPerformanceCollectionEnabled)
    }
}
