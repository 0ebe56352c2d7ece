package app.player.session

import app.events.MediaPlayerEventData

/**
 * The web audio player's screen state: [IdleState] (no player view to show) or [ActiveState] (its view, in the
 * mini or the full player). Either keeps the player's last media event, null before any.
 */
sealed interface ViewState {
    val latestMediaPlayerEventData: MediaPlayerEventData?
}

/** The home screen's name for the web audio player's state. */
typealias PlayerState = ViewState
