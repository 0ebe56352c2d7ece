/*
 * Reads the saved audio settings once and copies their playback speed into the player state when
 * it differs from the current one. Missing settings, a missing speed, or an equal speed end the
 * call without a change.
 */
package app.audio

import app.facsimile.AudioPlayerSettings as AudioSettings
import kotlinx.coroutines.flow.first
import logging.LogTag

internal suspend fun AudioPlayer.restoreSpeed() {
    val preference = settingsPreference.value
    // first() suspends until the store emits once, then stops collecting.
    val savedSettings: AudioSettings? = preference.dataStore.read(
        preference.key,
        AudioSettings::class
    ).first()
    val audioSettings = savedSettings ?: return
    var speed: Float? = audioSettings.playbackSpeed ?: return

    if (speed == state.speed) {
        speed = null
    }
    if (speed == null) return

    LogTag.log(
        tag = "AudioPlayer",
        content = "Update state with saved speed $speed from settings"
    )
    this.setState(state.copy(speed = speed))
}
