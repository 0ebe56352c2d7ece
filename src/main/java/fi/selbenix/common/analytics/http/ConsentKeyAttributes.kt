/*
 * Pairs a required privacy policy consent key with attribute names, using the same JSON names for
 * kotlinx.serialization and Gson.
 */
package fi.selbenix.common.analytics.http

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ConsentKeyAttributes(
    @SerialName("required_privacy_policy_consent_key") @SerializedName("required_privacy_policy_consent_key") val key: String,
    @SerializedName("attributes") val attributes: List<String>
)
