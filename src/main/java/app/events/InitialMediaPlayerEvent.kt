package app.events

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable(with = InitialMiniplayerStateSerializer::class)
data class InitialMediaPlayerEvent(
    val mediaPlayerData: MediaPlayerEventData?,
) : ExtendedPlayerEvent {

    // Used by the serializer: the data element is required even though its value may be null.
    @OptIn(InternalSerializationApi::class)
    constructor(seenMask: Int, mediaPlayerData: MediaPlayerEventData?) : this(
        kotlin.run {
            // This checks presence, not value: {"data": null} passes, while a missing key throws
            // with this serializer's descriptor.
            if (1 != (seenMask and 1)) {
                throwMissingFieldException(seenMask, 1, InitialMiniplayerStateSerializer.descriptor)
            }
            mediaPlayerData
        },
    )

    companion object
}
