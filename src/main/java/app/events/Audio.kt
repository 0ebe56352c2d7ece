/*
 * Describes a playable audio item; as a PlaybackSource it returns its playlist, which is empty by
 * default, as its playback state.
 */
package app.events

import app.collections.ItemList
import app.collections.ActionListDefaults

data class Audio(
    val mediaId: String,
    val mediaUrl: String,
    val startPosition: Double = 0.0,
    val duration: Double = 0.0,
    val title: String = "",
    val thumbnail: String = "",
    val playlist: ItemList<PlaybackSource> = ActionListDefaults.EMPTY
) : PlaybackSource {
    override fun getPlaybackState(): ItemList<PlaybackSource> {
        return playlist
    }

    /**
     * Returns mediaUrl, not mediaId, as the source id.
     */
    override fun getSourceId(): String {
        return mediaUrl
    }
}
