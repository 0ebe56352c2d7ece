package consentclient

import consent.ConsentManager

/** Holds the consent manager for the consent SDK's callbacks. */
class ConsentsHolder(val consentManager: ConsentManager)
