/*
 * Builds a snapshot flow from itemInput and collects it with a collector built from
 * playlistOutput; the call suspends while collecting.
 */
package app.miniplayer

import V.X_2
import androidx.compose.runtime.snapshotFlow
import app.solratix.WebViewState
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.StateCollector(
    itemInput: WebViewState,
    playlistOutput: X_2
) {
    snapshotFlow(AudioPlayer(itemInput))
        .collect(ItemRequestContinuation(playlistOutput))
}
