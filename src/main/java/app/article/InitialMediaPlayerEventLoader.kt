package app.article

import app.audio.AudioPlayer
import app.events.MediaPlayerEventData
import player.VideoController
import app.player.session.PlaybackSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onStart

internal suspend fun CoroutineScope.loadInitialMediaPlayerEvent(
    audioPlayer: AudioPlayer,
    videoController: VideoController,
    playbackSession: PlaybackSession,
): MediaPlayerEventData? {
    // The flows are passed by position: audio player state, video events, then session items fill
    // status, videoData and legacyAudioData.
    val legacyFlow = audioPlayer.mediaStateFlow.startingWithNull()
    val nativeFlow = videoController.eventFlow.startingWithNull()
    val legacyAudioFlow = playbackSession.items.startingWithNull()

    // Each flow starts with null, so combine emits at once; the first data that one of them has is
    // the answer.
    return combine(
        legacyFlow,
        nativeFlow,
        legacyAudioFlow,
        ::initialMediaPlayerEventData,
    ).filterNotNull().first()
}

private fun <T> Flow<T>.startingWithNull(): Flow<T?> = onStart<T?> { emit(null) }
