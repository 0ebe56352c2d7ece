package app.events

import kotlinx.serialization.Serializable

/**
 * Without a SerialName, its bridge type tag is this class's qualified name.
 */
@Serializable
data class SendAnalyticsUIEvent(val analyticsEventData: AnalyticsUIEventData) :
    JsBridgeEvent
