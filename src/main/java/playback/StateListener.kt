package playback

import androidx.media3.common.PlaybackParameters
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.analytics.AnalyticsListener

/**
 * The player data a tracked item's events read: the playback speed the player last reported (null until
 * it changes during the session).
 */
@UnstableApi
class StateListener : AnalyticsListener {
    var speed: Float? = null

    override fun onPlaybackParametersChanged(eventTime: AnalyticsListener.EventTime, playbackParameters: PlaybackParameters) {
        speed = playbackParameters.speed
    }
}
