package app.events

import kotlinx.serialization.Serializable

/**
 * Holds one MediaPlayerEventData payload, written under the field name mediaPlayerData.
 */
@Serializable
internal data class MiniPlayerMediaEvent(val mediaPlayerData: MediaPlayerEventData) : PlayerEvent
