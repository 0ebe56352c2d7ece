/*
 * Produces a value that depends on kind. Kind 0 builds the audio settings preference over the
 * owner's app preferences, and any other kind sends PlayerEvent.Initial to the owner and returns
 * Unit.
 */
package app.audio

import app.audio2.PlayerEvent
import app.facsimile.AudioSettings
import app.facsimile.PreferenceWithDefault

class SettingsProvider(
    val owner: AudioPlayer,
    val kind: Int
) : Function0<Any> {

    override fun invoke(): Any {
        when (this.kind) {
            0 -> {
                return PreferenceWithDefault<AudioSettings?>(
                    this.owner.appPreferences,
                    "audio_player_settings_key",
                    0
                )
            }
            else -> {
                this.owner.onPlayerEvent(PlayerEvent.Initial)
                return Unit
            }
        }
    }
}
