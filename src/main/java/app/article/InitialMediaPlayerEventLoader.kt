package app.article

import app.audio.AudioPlayer
import app.audio2.FlowTransform
import app.events.MediaPlayerEventData
import player.VideoController
import app.player.session.PlaybackSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine

internal suspend fun CoroutineScope.loadInitialMediaPlayerEvent(
    audioPlayer: AudioPlayer,
    videoController: VideoController,
    playbackSession: PlaybackSession,
): MediaPlayerEventData? {
    // The flows are passed by position: audio player state, video events, then session items fill
    // status, videoData and legacyAudioData.
    val legacyFlow = FlowTransform(RetryConfig(2, null), audioPlayer.mediaStateFlow)
    val nativeFlow = FlowTransform(RetryConfig(2, null), videoController.eventFlow)
    val legacyAudioFlow = FlowTransform(RetryConfig(2, null), playbackSession.items)

    // combine emits only after each of the three flows has emitted at least once.
    return tg.q0_2.u(
        tg.D_2(
            combine(
                legacyFlow,
                nativeFlow,
                legacyAudioFlow,
                ::initialMediaPlayerEventData,
            ),
            0,
        ),
    )
}
