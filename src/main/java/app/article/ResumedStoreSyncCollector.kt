/*
 * Pushes the audio player's media state to the web view bridge through an action emitter while the
 * owner is in the resumed state.
 */
package app.article

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import app.audio.AudioPlayer
import app.solratix.InkWebViewBridge
import app.miniplayer.ActionEmitter

class ResumedStoreSyncCollector(
    private val isVisible: Boolean,
    private val isActive: Boolean,
    private val owner: LifecycleOwner,
    private val audioPlayer: AudioPlayer,
    private val bridge: InkWebViewBridge,
) {
    suspend fun collect() {
        // With either flag false nothing is collected and collect returns right away.
        if (isVisible && isActive) {
            // Leaving RESUMED cancels the collection and resuming restarts it; the call only
            // returns once the owner is destroyed.
            owner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                audioPlayer.mediaStateFlow.collect(
                    ActionEmitter(
                        bridge,
                        1
                    )
                )
            }
        }

    }
}
