package fi.selbenix.common.analytics.http

import fi.selbenix.common.privacypolicy.PrivacyPolicyConsentInterface

/** A parameter of the analytics templates whose value the user's privacy choices decide. */
interface BoundParameter {
    /** Puts the parameter's value for the current consent into [context]. */
    fun injectIntoContext(context: MutableMap<String, Any>, privacyPolicyConsent: PrivacyPolicyConsentInterface)
}
