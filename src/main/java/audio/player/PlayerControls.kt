/*
 * Six fixed control buttons, each pairing a platform media drawable with its own string resource
 * in an InkIcon. The sealed base hands IconItem that icon and a visibility flag.
 */
package audio.player

import app.brand.InkIcon
import fi.fenravo.ink.R

/** The audio player's control buttons; a click becomes the player's command (app.playback.ControlDispatcher). */
sealed class PlayerControl(private val icon: InkIcon, private val visible: Boolean) : IconItem {
    /**
     * The flag is set when the control is built, so showing or hiding a button means building a
     * new control.
     */
    override fun isVisible(): Boolean = visible

    override fun getIcon(): InkIcon = icon
}

/**
 * Visibility is the only argument; the icon is fixed per subclass.
 */
class PlayControl(visible: Boolean) :
    PlayerControl(InkIcon(android.R.drawable.ic_media_play, R.string.audio_player_play), visible)

class PauseControl(visible: Boolean) :
    PlayerControl(InkIcon(android.R.drawable.ic_media_pause, R.string.audio_player_pause), visible)

class NextControl(visible: Boolean) :
    PlayerControl(InkIcon(android.R.drawable.ic_media_next, R.string.audio_player_next), visible)

class PreviousControl(visible: Boolean) :
    PlayerControl(InkIcon(android.R.drawable.ic_media_previous, R.string.audio_player_previous), visible)

class SkipBackwardControl(visible: Boolean) :
    PlayerControl(InkIcon(android.R.drawable.ic_media_rew, R.string.audio_player_skip_backward), visible)

class SkipForwardControl(visible: Boolean) :
    PlayerControl(InkIcon(android.R.drawable.ic_media_ff, R.string.audio_player_skip_forward), visible)
