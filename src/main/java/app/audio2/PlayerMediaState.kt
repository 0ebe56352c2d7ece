/*
 * Immutable snapshot of player state: status, progress, duration, speed, playlist position, any
 * error, artwork, allowed commands and current item extras.
 */
package app.audio2

import app.audio.PlayerError

data class PlayerMediaState(
    val status: PlaybackStatus,
    val progress: Long,
    val duration: Long,
    val speed: Float,
    val isLive: Boolean,
    val playlistItemIndex: Int,
    val playlistSize: Int,
    val error: PlayerError?,
    val albumArts: List<String>,
    val availableCommands: Set<PlayerCommand>,
    val currentItemExtras: PlayListItemExtrasHolder?
)
