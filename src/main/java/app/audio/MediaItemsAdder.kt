/*
 * Resolves each given item id in turn and appends the result to the controller's playlist, one
 * item at a time. An item whose fetch or conversion fails is logged and skipped. Processing stops
 * once the controller is no longer connected.
 */
package app.audio

import androidx.media3.session.MediaController
import app.bridge2.MediaItemResolver
import logging.LogTag
import kotlinx.coroutines.CoroutineScope

public class MediaItemsAdder(
    private val items: Set<String>,
    private val mediaItemResolver: MediaItemResolver,
    private val request: TrackInfo,
    private val controller: MediaController,
) : suspend (CoroutineScope) -> Unit {

    public override suspend fun invoke(scope: CoroutineScope) {
        val iterator = items.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            // A failed fetch becomes null through getOrNull and is then treated like an item that
            // could not be converted.
            val playlistItem = mediaItemResolver.fetchItem(item, request).getOrNull()
            val mediaItem = if (playlistItem != null) {
                mediaItemResolver.toMediaItem(playlistItem, request, item)
            } else {
                null
            }
            // This check runs after resolving, so an item resolved after a disconnect is dropped
            // and the remaining items are not processed.
            if (!controller.isConnected) {
                LogTag.debug("AudioPlayer", "controller disconnected when processing playlist items, stop")
                return
            }
            if (mediaItem == null) {
                LogTag.warn("AudioPlayer", "failed to add media item for " + item)
            } else {
                LogTag.debug("AudioPlayer", "add media item for " + item)
                controller.addMediaItem(mediaItem)
            }
        }
    }
}
