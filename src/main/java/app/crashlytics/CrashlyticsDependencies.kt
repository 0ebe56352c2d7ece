/*
 * Holds the consent manager and coroutine scopes used for Crashlytics syncing, and exposes a
 * lazily created FirebasePerformance monitor for performance tracking.
 */
package app.crashlytics

import app.connectivity.CoroutineScopes
import app.tracking.PerformanceTracking
import app.ui3.LazyProvider
import com.google.firebase.perf.FirebasePerformance
import consent.ConsentManager

class CrashlyticsDependencies(
    internal val consentsProvider: ConsentManager,
    private val coroutineScopeProvider: CoroutineScopes
) : PerformanceTracking {
    @Suppress("UNCHECKED_CAST")
    override val monitor = kotlin.lazy(LazyProvider(9)) as Lazy<FirebasePerformance>
}
