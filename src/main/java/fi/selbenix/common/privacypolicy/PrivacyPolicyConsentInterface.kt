package fi.selbenix.common.privacypolicy

/** The user's privacy-policy consents, by consent key. */
interface PrivacyPolicyConsentInterface {
    fun hasPrivacyConsentForKey(key: String): Boolean
}
