package app.sourcepoint

import consent.ConsentsData

/** Receives what the consent SDK answered: the consents, or why there are none. */
interface ConsentListener {
    fun onConsentReady(consents: ConsentsData)

    fun onError(error: Throwable)
}
