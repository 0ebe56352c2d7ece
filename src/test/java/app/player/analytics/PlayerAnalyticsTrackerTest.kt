/*
 * Feeds a player analytics tracker its player callbacks under Robolectric, then reads back the
 * event names that its dispatcher sent through a mock HTTP engine. Every send runs as a child of
 * one job, so joining that job's children before reading the recorded URLs sees all the sends the
 * tracker started. Callbacks carry an EventTime at a chosen position, while the heartbeat test
 * gives the tracker a proxy Player whose answers change as they are read.
 */
package app.player.analytics

import android.app.Application
import android.net.Uri
import android.os.Looper
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime
import androidx.media3.exoplayer.source.SinglePeriodTimeline
import dispatch.AnalyticsEventDispatcher
import io.ktor.client.HttpClient
import io.ktor.client.engine.mock.MockEngine
import io.ktor.client.engine.mock.respondOk
import java.lang.reflect.Proxy
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import playback.PlaybackItem
import playback.StateListener
import provider.AnalyticsDataProvider
import spec.Kind
import spec.LoggerSpecification

/** The tracker's rules: which player callbacks become events, and how often. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlayerAnalyticsTrackerTest {
    /**
     * The mock engine's handler can run on a thread other than the test's, so the recorded URLs go
     * into a synchronized list.
     */
    private val sent = Collections.synchronizedList(mutableListOf<String>())
    private val client = HttpClient(MockEngine { request -> sent += request.url.toString(); respondOk() })
    /**
     * Parent of every send the dispatcher launches, whose children are joined before the URLs are
     * read.
     */
    private val sends = Job()
    /**
     * Its id a1 matches the media id of the timeline below.
     */
    private val item = PlaybackItem(emptyMap(), "Episode", LoggerSpecification(listOf("http://logger/e"), heartbeatInterval = 1), Kind.AUDIO_PODCAST, "a1")
    private val tracker = PlayerAnalyticsTracker(
        item, StateListener(), AnalyticsDataProvider("android", "model", "app"), 1f,
        AnalyticsEventDispatcher(client, CoroutineScope(Dispatchers.Unconfined + sends)),
    )
    private val timeline = SinglePeriodTimeline(1_000_000, true, false, false, null, MediaItem.Builder().setMediaId("a1").build())

    /**
     * Sets positionMs as both the event's and the current playback position, on window 0 with no
     * media period.
     */
    private fun at(positionMs: Long) = EventTime(0, timeline, 0, null, positionMs, timeline, 0, null, positionMs, 0)

    /** The names of the events sent, once every send the tracker started has finished. */
    private fun events(): List<String> {
        // Waits for every send started so far, because a send still running would leave its URL
        // out of the list.
        runBlocking { sends.children.toList().joinAll() }
        // The names are sorted so the assertions don't depend on the order in which sends finish,
        // and a URL with no event parameter fails the test here.
        return sent.map { Uri.parse(it).getQueryParameter("event")!! }.sorted()
    }

    @Test
    fun playingStartsTheVideoAndContentOnceAndTheEndIsReported() {
        // Only the first play yields video_start and content_start. The pause and the second play
        // at 2 000 ms add nothing, and STATE_ENDED adds content_end.
        tracker.onIsPlayingChanged(at(0), true)
        tracker.onIsPlayingChanged(at(2_000), false)
        tracker.onIsPlayingChanged(at(2_000), true)
        tracker.onPlaybackStateChanged(at(9_000), Player.STATE_ENDED)

        assertEquals(listOf("content_end", "content_start", "video_start"), events())
    }

    @Test
    fun onlyAUserPlayOrPauseAwayFromTheStartIsReported() {
        // The user pause at position 0 and the audio-focus pause are not reported, while the user
        // pause and play at 3 000 ms give pause and play.
        tracker.onPlayWhenReadyChanged(at(0), false, Player.PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST)
        tracker.onPlayWhenReadyChanged(at(3_000), false, Player.PLAY_WHEN_READY_CHANGE_REASON_AUDIO_FOCUS_LOSS)
        tracker.onPlayWhenReadyChanged(at(3_000), false, Player.PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST)
        tracker.onPlayWhenReadyChanged(at(3_000), true, Player.PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST)

        assertEquals(listOf("pause", "play"), events())
    }

    @Test
    fun heartbeatsAreSentOnlyWhileThePlayerPlays() {
        // The player pauses as the first heartbeat reads it; the test waits until two later beats have read it
        // paused (the first of them has then ended) before it stops the beats.
        var playing = true
        var positionRead = false
        var pausedReads = 0
        // Once the position has been read, the next isPlaying read still answers true but turns
        // playing off, and each later read answers false and counts in pausedReads.
        val player = Proxy.newProxyInstance(Player::class.java.classLoader, arrayOf(Player::class.java)) { _, method, _ ->
            when (method.name) {
                // Still asked to play once paused (buffering): only isPlaying stops the beats.
                "getPlayWhenReady" -> true
                "isPlaying" -> playing.also { if (!it) pausedReads++ else if (positionRead) playing = false }
                "getCurrentPosition" -> 4_000L.also { positionRead = true }
                else -> null
            }
        } as Player

        tracker.start(player)
        val end = System.currentTimeMillis() + 10_000
        // Idles the main looper so that posted beats run, for at most 10 s, until two paused reads
        // are counted.
        while (pausedReads < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        tracker.stopCollecting()
        runBlocking { sends.children.toList().joinAll() }

        // single() fails unless exactly one beat was sent, and the 4 000 ms the proxy answers
        // shows as position 4.
        val heartbeat = Uri.parse(sent.single())
        assertEquals("heartbeat", heartbeat.getQueryParameter("event"))
        assertEquals("4", heartbeat.getQueryParameter("position"))
        assertEquals("true", heartbeat.getQueryParameter("is_playing"))
    }
}
