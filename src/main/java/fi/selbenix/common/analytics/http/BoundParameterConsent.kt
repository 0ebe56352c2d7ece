/*
 * Sets one context parameter to one of two configured values, depending on whether consent was
 * given for a given key.
 */
package fi.selbenix.common.analytics.http

import com.google.gson.JsonObject
import fi.selbenix.common.privacypolicy.PrivacyPolicyConsentInterface

internal class BoundParameterConsent(
    private val name: String,
    private val consentKey: String,
    private val valueIfConsent: Any,
    private val valueIfNoConsent: Any
) : BoundParameter {
    companion object {
        /**
         * Returns null when parameter, value, or any of the three keys inside value is missing.
         */
        fun fromConfig(jsonObject: JsonObject): BoundParameterConsent? {
            val param = jsonObject.get("parameter")?.asString ?: return null
            val value = jsonObject.get("value")?.asJsonObject ?: return null
            val consentKey = value.get("consent_key")?.asString ?: return null
            val ifConsentGiven = value.get("if_consent_given") ?: return null
            val ifConsentNotGiven = value.get("if_consent_not_given") ?: return null
            return BoundParameterConsent(param, consentKey, ifConsentGiven, ifConsentNotGiven)
        }
    }

    /**
     * Always writes the name key and replaces any earlier value, so the result depends only on the
     * current consent.
     */
    override fun injectIntoContext(context: MutableMap<String, Any>, privacyPolicyConsent: PrivacyPolicyConsentInterface) {
        if (privacyPolicyConsent.hasPrivacyConsentForKey(consentKey)) {
            context[name] = valueIfConsent
        } else {
            context[name] = valueIfNoConsent
        }
    }
}
