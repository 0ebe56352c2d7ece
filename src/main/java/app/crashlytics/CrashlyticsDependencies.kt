package app.crashlytics

import app.connectivity.CoroutineScopes
import app.ui3.LazyProvider
import consent.ConsentManager

class CrashlyticsDependencies(
    internal val consentsProvider: ConsentManager,
    private val coroutineScopeProvider: CoroutineScopes
) {
    /**
     * The dependency is created on first access rather than at construction.
     */
    internal val lazy = kotlin.lazy(LazyProvider(9))
}
