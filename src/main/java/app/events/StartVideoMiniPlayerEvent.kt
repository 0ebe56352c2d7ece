/*
 * Event whose fields are all optional. Missing keys give null, except elapsedTime, which gives
 * 0.0. The key "gaId" fills googleAnalyticsId.
 */
package app.events

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("initiateVideoMiniplayer")
data class StartVideoMiniPlayerEvent(
    val mediaId: String? = null,
    val title: String? = null,
    val thumbnailUrl: String? = null,
    val elapsedTime: Double? = 0.0,
    val duration: Double? = null,
    val freeWheelSite: String? = null,
    val userRole: String? = null,
    @SerialName("gaId") val googleAnalyticsId: String? = null
) : JsBridgeEvent
