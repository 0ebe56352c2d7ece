package app.events

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer

/**
 * Initiates the audio miniplayer.
 *
 * Serialized under the `initiateAudioMiniplayer` name by
 * [InitiateAudioMiniplayerSerializer].
 */
@Serializable(with = InitiateAudioMiniplayerSerializer::class)
internal data class StartAudioMiniPlayerEvent(
    val mediaId: String? = null,
    val mediaUrl: String? = null,
    val title: String? = null,
    val thumbnailUrl: String? = null,
    val elapsedTime: Double? = 0.0,
    val duration: Double? = null,
    val freeWheelSite: String? = null,
    val userRole: String? = null,
    val googleAnalyticsId: String? = null,

    /**
     * Optional playlist for the miniplayer.
     */
    val playlist: List<PlaylistItem>? = null,
) : JsBridgeEvent {
    /**
     * The array has 10 slots to match the ten descriptor elements in
     * InitiateAudioMiniplayerSerializer. That serializer reads only index 9.
     */
    companion object {
        /** Per-field serializers; only the playlist slot is set. */
        val serializers: Array<KSerializer<*>?> = arrayOfNulls<KSerializer<*>>(10).also {
            // Index 9 is playlist; every other slot stays null.
            it[9] = ListSerializer(PlaylistItemSerializer)
        }
    }
}
