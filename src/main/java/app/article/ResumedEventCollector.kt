/*
 * Forwards the playback session's items to the web view bridge through an action emitter, but only
 * while the lifecycle owner is resumed.
 */
package app.article

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import app.solratix.InkWebViewBridge
import app.miniplayer.ActionEmitter
import app.player.session.PlaybackSession

class ResumedEventCollector(
    private val isVisible: Boolean,
    private val isActive: Boolean,
    private val owner: LifecycleOwner,
    private val session: PlaybackSession,
    private val bridge: InkWebViewBridge,
) {
    suspend fun collect() {
        // If either flag is false, collect returns at once and nothing is collected.
        if (isVisible && isActive) {
            // repeatOnLifecycle cancels collection on leaving RESUMED and restarts it on return,
            // suspending until the owner is destroyed.
            owner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                session.items.collect(
                    ActionEmitter(
                        bridge,
                        2
                    )
                )
            }
        }

    }
}
