package app.events

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The page's analytics event ("sendAnalyticsUIEvent" on the bridge); the JSON key is "event", not the
 * property name analyticsEventData.
 */
@Serializable
@SerialName("sendAnalyticsUIEvent")
data class SendAnalyticsUIEvent(@SerialName("event") val analyticsEventData: AnalyticsUIEventData) :
    JsBridgeEvent
