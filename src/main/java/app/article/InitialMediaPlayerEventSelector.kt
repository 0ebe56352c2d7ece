package app.article

import app.audio2.PlaybackStatus
import app.audio.model.TtsPlaybackStatus
import app.events.MediaPlayerEventData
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
