package app.events

import app.ui.helpers2.ItemList
import app.ui.helpers2.defaults.ActionListDefaults

data class Audio(
    val mediaId: String,
    val mediaUrl: String,
    val startPosition: Double = 0.0,
    val duration: Double = 0.0,
    val title: String = "",
    val thumbnail: String = "",
    val playlist: ItemList = ActionListDefaults.EMPTY
) : PlaybackSource {
    /**
     * Playback state is just the playlist, empty unless one was given.
     */
    override fun getPlaybackState(): ItemList {
        return playlist
    }

    /**
     * The source id is mediaUrl, not mediaId.
     */
    override fun getSourceId(): String {
        return mediaUrl
    }
}
