/*
 * Collects product-development consent states for a CrashlyticsManager by passing them through a
 * mapper and an error-handling wrapper into a collector bound to the manager.
 */
package app.crashlytics

import app.activity.lifecycle.ErrorHandlingCoroutine
import app.bridge.TransformingFlow
import app.feed.ConsentToggleCollector
import consent.ConsentFlowMapper
import consent.ConsentPurpose

internal suspend fun CrashlyticsManager.observeConsents() {
    val consents = consentsProvider.consentStates(ConsentPurpose.SPPD_PRODUCT_DEVELOPMENT)
    TransformingFlow(
        ConsentFlowMapper(consents, 2),
        8,
        ErrorHandlingCoroutine(this, null, 8)
    ).collect(
        ConsentToggleCollector(19, this)
    )
}
