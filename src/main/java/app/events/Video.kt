/*
 * Playback source for one video. getSourceId returns mediaUrl, which may be null, and
 * getPlaybackState returns the playlist, ActionListDefaults.EMPTY by default.
 */
package app.events

import app.collections.ItemList
import app.collections.ActionListDefaults

data class Video(
    val mediaId: String,
    val mediaUrl: String?,
    val startPosition: Double = 0.0,
    val duration: Double = 0.0,
    val title: String?,
    val thumbnail: String?,
    val playlist: ItemList<PlaybackSource> = ActionListDefaults.EMPTY,
) : PlaybackSource {

    override fun getSourceId(): String? {
        return mediaUrl
    }

    override fun getPlaybackState(): ItemList<PlaybackSource> {
        return playlist
    }
}
