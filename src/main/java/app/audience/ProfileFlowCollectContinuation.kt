/*
 * Applies each consent emission to the CDP provider. It sets and applies the consent flags. When
 * the required consents are held, it also initializes the provider and restarts the jobs that
 * forward queued page views and bus events.
 */
package app.audience

import cdp.ConsentRepository
import consent.ConsentType
import kotlinx.coroutines.launch

internal suspend fun CdpTracker.consentsFlowCollect() {
    ConsentRepository.consentsFlow.collect {
        val hasCdpSpadConsent = hasRequiredConsents()
        cdpProvider.consentGiven = hasCdpSpadConsent

        if (hasCdpSpadConsent) {
            cdpProvider.initialize()
        }

        if (hasCdpSpadConsent) {
            // Cancelling before relaunching leaves one channel reader and one bus collector after
            // repeated emissions.
            collectJob?.cancel()
            collectJob = scope.launch {
                for (page in eventChannel) {
                    handleScreenViewEvent(page)
                }
            }

            eventJob?.cancel()
            eventJob = scope.launch {
                EventBus.event.collect(::handleEventsBus)
            }
        }

        cdpProvider.adConsentGiven =
            consents.hasConsents(ConsentType.SPAD_ADVERTISING)

        cdpProvider.applyConsents()
    }
}
