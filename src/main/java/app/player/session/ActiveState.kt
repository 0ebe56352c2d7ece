/*
 * Holds a ViewState for a shown player view, its minimized flag and latest media event data.
 */
package app.player.session

import android.view.View
import app.events.MediaPlayerEventData

data class ActiveState(
    val view: View,
    val isMinimized: Boolean,
    override val latestMediaPlayerEventData: MediaPlayerEventData?
) : ViewState {
    /**
     * Prints the state under the label Active.
     */
    override fun toString(): String =
        "Active(view=$view, isMinimized=$isMinimized, latestMediaPlayerEventData=$latestMediaPlayerEventData)"
}
