/*
 * Describes one HTTP analytics request that kotlinx.serialization or Gson can read: method, URL,
 * headers, an optional consent key, and a body given as raw text, a JSON string or form
 * parameters. outputMode chooses among the body forms by precedence. Every property is open, so
 * subclasses can override it.
 */
package fi.selbenix.common.analytics.http

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
open class HttpAnalyticsEvent {

    enum class OutputMode {
        TEXT,
        JSON,
        FORM
    }

    open var body: String? = null

    @SerialName("body_parameters")
    @SerializedName("body_parameters")
    open var bodyParameters: HashMap<String, String>? = null

    @SerialName("body_json")
    @SerializedName("body_json")
    open var bodyJson: String? = null

    open var method: String? = null
    open var url: String? = null
    open var headers: HashMap<String, String>? = null

    @SerialName("required_privacy_policy_consent_key")
    @SerializedName("required_privacy_policy_consent_key")
    open var requiredPrivacyPolicyConsentKey: String? = null

    /**
     * Determines the mode for outputting event
     */
    open val outputMode: OutputMode get() {
        // Precedence is body, then bodyJson, then bodyParameters. For example, an event with both
        // body and bodyJson yields TEXT, and an event with none of the three also falls back to
        // TEXT.
        return when {
            body != null -> OutputMode.TEXT
            bodyJson != null -> OutputMode.JSON
            bodyParameters != null -> OutputMode.FORM
            else -> OutputMode.TEXT
        }
    }

    /**
     * Leaves out body, bodyJson and the consent key, so two events printed the same can still
     * differ in those fields.
     */
    override fun toString(): String {
        return "HttpAnalyticsEvent{" +
                "bodyParameters=" + bodyParameters +
                ", method='" + method + '\''.toString() +
                ", url='" + url + '\''.toString() +
                ", headers=" + headers +
                '}'.toString()
    }
}
