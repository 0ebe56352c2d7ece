package app.events

import kotlinx.serialization.Serializable

/**
 * Sets the player's presentation mode.
 *
 * The no-argument constructor uses `mode = "miniplayer"`; when decoding, the
 * `mode` element is required.
 */
@Serializable(with = ConfigurePlayerModeSerializer::class)
internal data class ConfigurePlayerMode(
    val mode: String = "miniplayer",
) : PlayerEvent
