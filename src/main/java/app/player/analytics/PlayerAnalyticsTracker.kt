/*
 * Turns Media3 analytics callbacks into event URLs, which the event factory builds and the
 * dispatcher sends, and also runs a periodic heartbeat. Playback callbacks send video start,
 * content start, content end, play, pause and seek events, and two flags gate the start events.
 * The heartbeat loop runs on an IO scope. The latest interval from a replaying shared flow drives
 * a timer, and each tick passes through collectors that read the player on the main dispatcher
 * before a heartbeat is sent. Call start to begin ticks and stopCollecting to end them, and call
 * release last, because it cancels the scope.
 */
package app.player.analytics

import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime
import dispatch.AnalyticsEventDispatcher
import events.EventFactory
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import playback.PlaybackItem
import playback.StateListener
import provider.AnalyticsDataProvider
import state.PlayerEvent

@OptIn(UnstableApi::class)
class PlayerAnalyticsTracker(
    private val player: PlaybackItem,
    playerDataSource: StateListener,
    analyticsDataProvider: AnalyticsDataProvider,
    trickplaySpeed: Float,
    private val analyticsEventDispatcher: AnalyticsEventDispatcher
) :
    AnalyticsListener
{
    // Every read of Player state in the heartbeat path switches to this dispatcher.
    internal val mainDispatcher: CoroutineDispatcher = Dispatchers.Main

    internal val eventFactory = EventFactory(analyticsDataProvider, player, playerDataSource, trickplaySpeed)

    /**
     * Scope for the tracker's background work.
     */
    internal val scope = CoroutineScope(
        Job() + Dispatchers.IO
    )

    /**
     * Latest value reported through [onHeartbeatIntervalChanged].
     */
    internal val heartbeatInterval: MutableSharedFlow<Int> = MutableSharedFlow(replay = 1)

    // Set by start and cleared by stopCollecting; null means no heartbeat loop is running.
    internal var heartbeatJob: Job? = null

    // Set once content_start is sent and never reset here, so a repeat send depends on the window
    // check in maybeSendContentStart.
    private var contentStarted = false
    // Makes video_start fire only on the first switch into playing for this tracker.
    private var videoStarted = false

    // Seeding the replay slot lets a later start receive an interval at once, without waiting for
    // a change.
    init
    {
        // Heartbeats follow the specification's interval.
        heartbeatInterval.tryEmit(player.specification.heartbeatInterval)
    }

    /**
     * Sends a heartbeat every interval while the [player] is ready and playing, until [stopCollecting].
     */
    fun start(player: Player)
    {
        // Cancels any earlier loop so that two loops never send heartbeats at the same time.
        stopCollecting()
        val heartbeat = PlayerEventFlowCollector(FlowCollector {}, this, player, 2)
        // Chain order is the playWhenReady check, then the isPlaying check, then the heartbeat
        // sender, which forwards into a collector that discards values.
        val whileReady = PlayerEventFlowCollector(PlayerEventFlowCollector(heartbeat, this, player, 1), this, player, 0)
        heartbeatJob = scope.launch {
            // flatMapLatest cancels the running timer when a new interval arrives; for example,
            // changing 30 to 10 makes ticks come every 10 seconds from the change, and 0 makes
            // delay return immediately.
            heartbeatInterval.flatMapLatest { seconds -> flow { while (true) emitAll(DelaySecondsStep()(seconds.toLong())) } }
                .collect(whileReady)
        }
    }

    fun stopCollecting()
    {
        heartbeatJob?.cancel()
        heartbeatJob = null
    }

    fun release(player: ExoPlayer)
    {
        stopCollecting()
        player.removeAnalyticsListener(this)
        // After this, start launches into a cancelled scope, so no heartbeats follow.
        scope.cancel()
    }

    /**
     * Sends a content_start event, unless content already started or an ad is playing
     * while the current window still shows this item.
     */
    private fun maybeSendContentStart(eventTime: EventTime)
    {
        // True when content has already started or the current period lies inside an ad group.
        val isStartedOrEnded = contentStarted
            || eventTime.currentMediaPeriodId.let { it != null && it.adGroupIndex > C.INDEX_UNSET }

        // Returns early only when that holds and the current window's media id equals this item's
        // id; for example, during an ad shown in another item's window, the event is still sent.
        if (isStartedOrEnded && eventTime.currentTimeline
                .let { it.getWindow(eventTime.currentWindowIndex, Timeline.Window(), 0) }.mediaItem.mediaId
            == player.id
        )
            return
        contentStarted = true
        sendAnalyticsEvents(eventFactory.createAnalyticsUrls(PlayerEvent.CONTENT_START, emptyMap(), eventTime))
    }

    internal fun sendAnalyticsEvents(urls: List<String>)
    {
        analyticsEventDispatcher.sendAnalyticEvents(urls)
    }

    override fun onIsPlayingChanged(eventTime: EventTime, isPlaying: Boolean)
    {
        // Only switches into playing send events here.
        if (!isPlaying) return

        if (!videoStarted)
        {
            videoStarted = true
            sendAnalyticsEvents(eventFactory.createAnalyticsUrls(PlayerEvent.VIDEO_START, emptyMap(), eventTime))
        }
        // Runs on every switch into playing, guarded by the checks in maybeSendContentStart.
        maybeSendContentStart(eventTime)
    }

    override fun onPlaybackStateChanged(eventTime: EventTime, state: Int)
    {
        // Every report of the ended state sends one content_end.
        if (state != Player.STATE_ENDED)
            return
        sendAnalyticsEvents(eventFactory.createAnalyticsUrls(PlayerEvent.CONTENT_END, emptyMap(), eventTime))
    }

    override fun onPlayWhenReadyChanged(eventTime: EventTime, playWhenReady: Boolean, reason: Int)
    {
        // Only changes requested by the user are reported
        if (reason != Player.PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST)
            return

        // No events are sent while the playback position is zero
        if (eventTime.currentPlaybackPositionMs == 0L)
            return

        val event = when (playWhenReady)
        {
            true -> PlayerEvent.PLAY
            false -> PlayerEvent.PAUSE
        }
        sendAnalyticsEvents(eventFactory.createAnalyticsUrls(event, emptyMap(), eventTime))
    }

    fun onHeartbeatIntervalChanged(value: Int, eventTime: EventTime)
    {
        // Replaces the replayed interval so that a running loop restarts with the new period;
        // eventTime is not used.
        heartbeatInterval.tryEmit(value)
    }

    override fun onPositionDiscontinuity(
        eventTime: EventTime,
        oldPosition: Player.PositionInfo,
        newPosition: Player.PositionInfo,
        reason: Int
    )
    {
        // Automatic transition from the first ad group to this item's content
        if (newPosition.mediaItem?.mediaId == player.id
            && reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION
            && oldPosition.adGroupIndex == 0
            && newPosition.adGroupIndex == C.INDEX_UNSET
        )
        {
            // Goes through the same guard as the isPlaying path, so it sends at most what that
            // guard allows.
            maybeSendContentStart(eventTime)
        }

        // Only seeks are reported as dragged events
        if (reason != Player.DISCONTINUITY_REASON_SEEK) return

        val additonalFields: MutableMap<String, String> = mutableMapOf()
        // Positions are cut to whole seconds, so 12900 ms becomes "12".
        additonalFields["seek_start_position"] =
            "${TimeUnit.MILLISECONDS.toSeconds(oldPosition.positionMs)}"
        additonalFields["seek_end_position"] =
            "${TimeUnit.MILLISECONDS.toSeconds(newPosition.positionMs)}"

        sendAnalyticsEvents(
            eventFactory.createAnalyticsUrls(
                PlayerEvent.DRAGGED,
                additonalFields,
                eventTime
            )
        )
    }
}
