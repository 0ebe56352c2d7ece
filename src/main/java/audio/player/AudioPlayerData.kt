package audio.player

/**
 * What the native audio player's screen shows: its [mode] (the mini player bar or the full player) and where
 * its playlist stands ([playlistInfo], which the player's page pager follows).
 */
data class AudioPlayerData(val mode: PlayerMode, val playlistInfo: PlaylistInfo)

/** The playlist's current item, its size, and whether the player may seek to another item. */
data class PlaylistInfo(val currentIndex: Int, val itemCount: Int, val canSeek: Boolean)
