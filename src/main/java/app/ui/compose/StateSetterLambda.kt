/*
 * Each kind stores into the captured state: the incoming value itself, a copy with a new mode, a
 * toggled flag, a fixed true, or a fresh wrapper.
 */
package app.ui.compose

import K0.w_2
import app.ui.layout.Month2
import app.settings.contentPadding
import audio.player.AudioPlayerData
import player.PlaybackMode
import topbar.action.ActionEvent

// Writes the callback argument, or a value derived from it, into the captured state
class StateSetterLambda(val state: V.X_2<Any?>, val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> state.value = p1 as w_2
            1 -> {
                val targetMode = p1 as PlaybackMode
                val current = state.value as AudioPlayerData?
                state.value = current?.copy(mode = targetMode)
            }
            2 -> {
                p1 as ActionEvent
                // The state must already hold a non-null Boolean or the cast throws.
                state.value = !(state.value as Boolean)
            }
            3 -> {
                p1 as Float
                // opens the speed menu
                state.value = true
            }
            4 -> {
                val scale = p1 as Float
                // read without using the value
                val padding = contentPadding
                state.value = scale
            }
            5 -> {
                val k = p1 as X0.k_2
                // Stores a new X0.k_2 built from k.a rather than the incoming object.
                state.value = X0.k_2(k.a)
            }
            6 -> {
                p1 as Month2
                state.value = p1
            }
            else -> state.value = p1 as D.X_2
        }
        return Unit
    }
}
