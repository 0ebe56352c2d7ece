package app.audio2

import app.audio.PlayerError

/**
 * Snapshot of the player for one moment; currentItemExtras is null when the current item carries
 * no decoded extras.
 */
data class PlayerMediaState(
    val status: AdItem,
    val progress: Long,
    val duration: Long,
    val speed: Float,
    val isLive: Boolean,
    val playlistItemIndex: Int,
    val playlistItemsCount: Int,
    val error: PlayerError?,
    val albumArts: List<AlbumArt>,
    val availableCommands: Set<PlayerCommand>,
    val currentItemExtras: PlayListItemExtrasHolder?
)
