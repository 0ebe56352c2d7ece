/*
 * Holds deserialized HTTP analytics settings: events grouped under string keys, consent keys with
 * the attribute names listed for each, bound parameters and nested external values. Field names
 * are mapped for both kotlinx.serialization and Gson.
 */
package fi.selbenix.common.analytics.http

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class HttpAnalyticsConfiguration {
    var events: HashMap<String, Array<HttpAnalyticsEvent>>? = null
    @SerialName("attributes_requiring_privacy_policy_consent_keys")
    @SerializedName("attributes_requiring_privacy_policy_consent_keys")
    var attributesRequiringPrivacyPolicyConsentKeys: Array<ConsentKeyAttributes>? = null
    @SerialName("bound_parameters")
    @SerializedName("bound_parameters")
    var boundParameters: Array<@Serializable(with = BoundParameterSerializer::class) BoundParameter>? = null
    @SerializedName("external")
    var external: Map<String, Map<String, @Contextual Any>>? = null

    /**
     * Rebuilt from the array on every access; if two entries share a key, toMap keeps the later
     * entry's attributes.
     */
    private val consentKeysMap: Map<String, List<String>> get() {
        return attributesRequiringPrivacyPolicyConsentKeys?.map { it.key to it.attributes }?.toMap() ?: emptyMap()
    }

    fun attributesForConsentKey(key: String): List<String> {
        return consentKeysMap[key] ?: emptyList()
    }

    /**
     * Keeps array order and repeats duplicate keys, unlike the map behind attributesForConsentKey;
     * empty when the array is null.
     */
    val consentKeys: List<String> get() {
        return attributesRequiringPrivacyPolicyConsentKeys?.map { it.key } ?: emptyList()
    }
}
