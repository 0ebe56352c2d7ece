package app.article

import app.audio2.PlaybackStatus
import app.audio2.PlaybackSnapshot as TtsPlaybackStatus
import app.audio.TrackInfo
import app.events.MediaPlayerEventData
import app.events.MediaPlayerState
import logging.LogTag
import logging.AppLogger

/**
 * Picks the data for the initial media player event: video first, then native audio, then legacy audio.
 */
internal fun initialMediaPlayerEventData(
    status: TtsPlaybackStatus?,
    videoData: MediaPlayerEventData?,
    legacyAudioData: MediaPlayerEventData?,
): MediaPlayerEventData? {
    val result: MediaPlayerEventData?

    if (videoData != null) {
        val logLevel = LogTag.level
        AppLogger.instance.log("%s", "initialMediaPlayerEventData from video")

        result = videoData
    }
    else {
        // A status whose state is Unknown counts as no native audio and falls through to the
        // legacy data.
        if ((status != null) && (status.state != PlaybackStatus.Unknown)) {
            val logLevel = LogTag.level
            AppLogger.instance.log("%s", "initialMediaPlayerEventData from native audio")

            result = toMediaPlayerEventData(status)
        }
        else {
            if (legacyAudioData != null) {
                val logLevel = LogTag.level
                AppLogger.instance.log("%s", "initialMediaPlayerEventData from legacy audio")

                result = legacyAudioData
            }
            else {
                // Null only when none of the three sources has data.
                result = null
            }
        }
    }

    return result
}

/**
 * The read-aloud player's [status] as the page's media player sees it: its state, its asset, the
 * media url or id it plays, and its times in seconds; null while it has no track to show (the
 * states the audio mini player hides).
 */
internal fun toMediaPlayerEventData(status: TtsPlaybackStatus): MediaPlayerEventData? {
    val state = when (status.state) {
        PlaybackStatus.Playing -> MediaPlayerState.Playing
        PlaybackStatus.Buffering -> MediaPlayerState.Loading
        PlaybackStatus.Paused -> MediaPlayerState.Paused
        PlaybackStatus.Ended -> MediaPlayerState.Ended
        else -> return null
    }
    return MediaPlayerEventData(
        state = state,
        assetId = status.assetId,
        mediaId = status.source.takeIf { status.sourceType == TrackInfo.MediaId },
        mediaUrl = status.source.takeIf { status.sourceType == TrackInfo.MediaUrl },
        mediaType = status.mediaType,
        currentTime = status.progress / 1000.0,
        duration = status.duration / 1000.0,
        playbackSpeed = status.speed.toDouble(),
        isLive = status.isLive,
    )
}
