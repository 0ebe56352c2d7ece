package app.events

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Its bridge type tag is sendAnalyticsUIEvent, its data the page's "event".
 */
@Serializable
@SerialName("sendAnalyticsUIEvent")
data class SendAnalyticsUIEvent(@SerialName("event") val analyticsEventData: AnalyticsUIEventData) :
    JsBridgeEvent
