package consentclient

import app.sourcepoint.ConsentListener
import consent.ConsentManager
import consent.ConsentsData

/** Holds the consent manager for the consent SDK's callbacks: each answer is published to it. */
class ConsentsHolder(val consentManager: ConsentManager) : ConsentListener {
    override fun onConsentReady(consents: ConsentsData) = consentManager.publish(consents)

    override fun onError(error: Throwable) = consentManager.publish(ConsentsData(error = error))
}
