package app.events

import app.playlist.ItemList
import app.playlist.defaults.ActionListDefaults

/**
 * A playable item whose source id is its URL, so a Video without a mediaUrl has no source id.
 */
data class Video(
    val mediaId: String,
    val mediaUrl: String?,
    val startPosition: Double = 0.0,
    val duration: Double = 0.0,
    val title: String?,
    val thumbnail: String?,
    val playlist: ItemList = ActionListDefaults.DEFAULT,
) : PlaybackSource {

    override fun getSourceId(): String? {
        return mediaUrl
    }

    override fun getPlaybackState(): ItemList {
        return playlist
    }
}
