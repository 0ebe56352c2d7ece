/*
 * Bridge event "sendCDPAnalyticsEvent"; its CdpAnalyticsEventData payload sits under the JSON key
 * "event".
 */
package app.events

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("sendCDPAnalyticsEvent")
data class SendCdpAnalyticsEvent(@SerialName("event") val cdpEventData: CdpAnalyticsEventData) :
    JsBridgeEvent
