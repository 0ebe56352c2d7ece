/*
 * Sends the article web view its initial media player event. It waits at most 50 ms for
 * loadInitialMediaPlayerEvent to find data from video, native audio or legacy audio. It then logs
 * whatever it found and emits InitialMediaPlayerEvent through the bridge.
 */
package app.article

import app.audio.AudioPlayer
import app.solratix.InkWebViewBridge as WebViewBridge
import kotlinx.coroutines.withTimeoutOrNull
import app.events.InitialMediaPlayerEvent
import logging.LogTag
import player.VideoController
import app.player.session.PlaybackSession
import logging.AppLogger
import kotlinx.coroutines.CoroutineScope
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal suspend fun CoroutineScope.sendInitialMediaPlayerEvent(
    articleId: String?,
    bridge: WebViewBridge,
    audioPlayer: AudioPlayer,
    videoController: VideoController,
    playbackSession: PlaybackSession,
) {
    // A null or empty article id sends nothing at all.
    if ((articleId != null) && articleId.length != 0) {
        // On timeout eventData is null, and the event is still emitted carrying null data.
        val eventData =
            withTimeoutOrNull(
                50.toDuration(DurationUnit.MILLISECONDS)
            ) {
                loadInitialMediaPlayerEvent(audioPlayer = audioPlayer, videoController = videoController, playbackSession = playbackSession)
            }
        val logLevel = LogTag.level
        AppLogger.instance.log("%s", "Send InitialMediaPlayerEvent with data build from: " + eventData)
        // This runs after the wait has either produced data or timed out, so at most one event is
        // emitted per call.
        bridge.emitEvent(InitialMediaPlayerEvent(eventData))
    }
}
