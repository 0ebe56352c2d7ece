package app.events

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Holds one MediaPlayerEventData payload; the page reads it as miniPlayerMediaEvent, the payload under
 * the field name data.
 */
@Serializable
@SerialName("miniPlayerMediaEvent")
internal data class MiniPlayerMediaEvent(@SerialName("data") val mediaPlayerData: MediaPlayerEventData) : PlayerEvent
