/*
 * Turns Firebase Crashlytics collection on or off when analytics are toggled, and can reset a
 * stored consent flag on the provider's main scope. The Crashlytics instance is created lazily on
 * the first toggle. Extension functions in this package read the consent fields and launch work on
 * the scope.
 */
package app.crashlytics

import app.config.AppVariant
import app.tracking.AnalyticsToggle
import app.connectivity.CoroutineScopes
import app.ui3.LazyProvider
import com.google.firebase.crashlytics.FirebaseCrashlytics
import consent.ConsentManager
import kotlinx.coroutines.launch
import logging.LogTag

class CrashlyticsManager(
    internal val buildVariant: AppVariant,
    internal val consentCheck: ConsentCheckUseCase,
    internal val consentsProvider: ConsentManager,
    private val coroutinesScopeProvider: CoroutineScopes
) : AnalyticsToggle {
    /**
     * The lazy's value type is cast only where it is used, inside runCatching.
     */
    private val crashlyticsLazy = lazy(LazyProvider(8))

    internal val scope = coroutinesScopeProvider.mainScope()

    override fun setEnabled(enabled: Boolean) = setCrashlyticsEnabled(enabled)

    internal fun setCrashlyticsEnabled(enabled: Boolean) {
        LogTag.log(
            "CrashlyticsManager",
            "toggleCrashlytics - enabled $enabled"
        )
        runCatching {
            // A failed cast or failed Crashlytics initialization here is logged by onFailure and
            // not thrown to the caller.
            val crashlytics = crashlyticsLazy.value as FirebaseCrashlytics
            crashlytics.setCrashlyticsCollectionEnabled(enabled)
            // When collection is turned off, reports that are already queued are also discarded,
            // so none of them get uploaded later.
            if (!enabled) {
                crashlytics.deleteUnsentReports()
            }
        }.onFailure { error ->
            LogTag.log(
                "CrashlyticsManager",
                "crashlytics toggle failed, error: $error"
            )
        }
    }

    /**
     * With clear false, the launched coroutine does nothing; with clear true, any error from the
     * write is dropped by runCatching.
     */
    internal fun clearConsentCheck(clear: Boolean) {
        scope.launch {
            if (clear) {
                runCatching {
                    consentCheck.write(false)
                }
            }
        }
    }
}
