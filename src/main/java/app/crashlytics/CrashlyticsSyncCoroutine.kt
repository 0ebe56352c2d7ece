/*
 * Collects product-development consent states for a CrashlyticsDependencies instance through the
 * same mapper and error-handling pipeline as the manager's observer, with a collector bound to the
 * dependencies.
 */
package app.crashlytics

import app.activity.lifecycle.ErrorHandlingCoroutine
import app.bridge.TransformingFlow
import app.feed.ConsentToggleCollector
import consent.ConsentFlowMapper
import consent.ConsentPurpose

internal suspend fun CrashlyticsDependencies.syncCrashlytics() {
    val consents = consentsProvider.consentStates(ConsentPurpose.SPPD_PRODUCT_DEVELOPMENT)
    TransformingFlow(
        ConsentFlowMapper(consents, 2),
        8,
        ErrorHandlingCoroutine(this, null, 9)
    ).collect(
        ConsentToggleCollector(20, this)
    )
}
