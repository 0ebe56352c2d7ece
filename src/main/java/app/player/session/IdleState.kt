/*
 * A ViewState with no player view, keeping only the latest media event data.
 */
package app.player.session

import app.events.MediaPlayerEventData

data class IdleState(
    override val latestMediaPlayerEventData: MediaPlayerEventData?
) : ViewState {
    override fun toString(): String = "Idle(latestMediaPlayerEventData=$latestMediaPlayerEventData)"
}
