package app.crashlytics

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.testing.settle
import app.connectivity.AppDispatchers
import app.connectivity.CoroutineScopes
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.provider.FirebaseInitProvider
import com.sourcepoint.cmplibrary.model.exposed.GDPRConsent
import com.sourcepoint.cmplibrary.model.exposed.SPGDPRConsent
import consent.ConsentManager
import consent.ConsentStatus
import consent.ConsentType
import consent.ConsentsData
import consentsource.ConsentDataSource
import fi.fenravo.ink.al.AlApplication
import fi.fenravo.ink.al.FirebaseKeyShadow
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The app start's performance consent observer: the product-development consent switches
 * monitoring on, and its withdrawal off; the started app's crash-reporting observer does the same with
 * crash reporting (the default Firebase app's, made by the manifest's Firebase provider) and drops the unsent
 * reports when switched off.
 */
@RunWith(RobolectricTestRunner::class)
class CrashConsentPipelineTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    @After fun stop() {
        scope.cancel()
        FirebaseApp.clearInstancesForTest()
    }

    /** Crash reporting's switch on the default Firebase app's Crashlytics; records each call. */
    @Implements(FirebaseCrashlytics::class)
    class CrashlyticsShadow {
        @Implementation fun setCrashlyticsCollectionEnabled(enabled: Boolean) { calls += "enabled $enabled" }
        @Implementation fun deleteUnsentReports() { calls += "deleted" }

        companion object {
            val calls = CopyOnWriteArrayList<String>()
        }
    }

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

    @Test
    @Config(application = AlApplication::class, shadows = [FirebaseKeyShadow::class, CrashlyticsShadow::class], instrumentedPackages = ["codec"])
    fun theStartedAppSwitchesCrashReportingWithTheConsent() {
        // The host starts the manifest's providers with the process (Robolectric makes one only when asked):
        // Firebase's makes the default app whose Crashlytics the switch reads.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "fi.fenravo.ink.firebaseinitprovider")
        val consents = (RuntimeEnvironment.getApplication() as AlApplication).appComponent.consentsProvider.get()
        val calls = CrashlyticsShadow.calls.apply { clear() }
        fun answer(granted: Boolean) =
            consents.consentsHolder.onConsentReady(ConsentsData(ConsentType.entries.map { ConsentStatus(it, granted) }, "CONSENT-STRING", true))

        answer(true)
        settle { calls.lastOrNull() == "enabled true" }
        calls.clear()
        answer(false)
        settle { calls.size >= 2 }
        assertEquals(listOf("enabled false", "deleted"), calls)
    }
}
