/*
 * Holds the title and message of a push-notification permission prompt, serializable with
 * kotlinx.serialization or Gson.
 */
package fi.selbenix.common.notifications

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Serializable
public data class PushNotificationsPermissionRequest(
    @SerializedName("title") public val title: String,
    @SerializedName("message") public val message: String
)
