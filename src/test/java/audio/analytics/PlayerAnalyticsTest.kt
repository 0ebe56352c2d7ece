/*
 * Two tests of the audio analytics. The first builds the real AudioPlayerMediaService and points
 * its analytics specification at a loopback HttpServer. It loads a podcast episode, seeks, and
 * then checks the query parameters of the event URL the server received. The second builds
 * AudioAnalytics directly over a MockEngine: the first specification fetch fails with 503 and
 * later fetches succeed. It drives a MutableSharedFlow to show that the specification is fetched
 * again on a reconnect only while it is missing.
 */
package audio.analytics

import android.net.Uri
import android.os.Looper
import androidx.core.os.bundleOf
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import com.google.firebase.FirebaseApp
import com.sun.net.httpserver.HttpServer
import fi.fenravo.ink.al.AlApplication
import fi.fenravo.ink.al.FirebaseKeyShadow
import fi.fenravo.ink.core.audioplayer.service.AudioPlayerMediaService
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ServiceController
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import spec.LoggerSpecification
import androidx.media3.exoplayer.ExoPlayer
import androidx.test.core.app.ApplicationProvider
import app.bridge2.SpecificationSource
import dispatch.AnalyticsEventDispatcher
import io.ktor.client.HttpClient
import io.ktor.client.engine.mock.MockEngine
import io.ktor.client.engine.mock.respond
import io.ktor.client.engine.mock.respondError
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import java.util.concurrent.atomic.AtomicInteger
import provider.AnalyticsDataProvider

/** The audio media service's logger: a media item's player events reach the specification's urls. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AlApplication::class, shadows = [FirebaseKeyShadow::class], instrumentedPackages = ["codec"])
class PlayerAnalyticsTest {
    /**
     * Request URIs in arrival order. Polling with a timeout lets the test wait for an event sent
     * off the test thread.
     */
    private val requests = LinkedBlockingQueue<String>()
    /**
     * Port 0 gives a free loopback port, and the server is started as the test instance is built.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        // Each exchange is answered 204 with no body (length -1) and closed by use.
        createContext("/") { exchange -> exchange.use { requests += it.requestURI.toString(); it.sendResponseHeaders(204, -1) } }
        start()
    }

    /** The media service the test built, destroyed (again) after it: a test failing before its own destroy would keep the session's id taken, and later tests couldn't build the service. */
    private var built: ServiceController<*>? = null

    @After
    fun stop() {
        // Destroys the service even if the test already did, so a failed test does not leave its
        // media session in place.
        built?.destroy()
        // Stops the server at once, with no delay for open exchanges.
        server.stop(0)
        shadowOf(Looper.getMainLooper()).idle()
        FirebaseApp.clearInstancesForTest()
    }

    @Test
    fun aSeekInAPodcastSendsItsDraggedEvent() {
        // Recorded right after create, so tearDown can destroy the service even if a later line
        // throws.
        val controller = Robolectric.buildService(AudioPlayerMediaService::class.java).create().also { built = it }
        val service = controller.get()
        // Sends events to the local server's /events path instead of the specification's own URLs.
        service.analyticsSession!!.analytics.specification =
            LoggerSpecification(listOf("http://localhost:${server.address.port}/events"))
        val player = service.analyticsSession!!.player
        // The podcast media type gives kind "audio_podcast". The map under "key_passthrough_vars"
        // comes back as the "campaign" query parameter.
        val metadata = MediaMetadata.Builder().setTitle("Episode").setMediaType(MediaMetadata.MEDIA_TYPE_PODCAST_EPISODE)
            .setExtras(bundleOf("key_passthrough_vars" to mapOf("campaign" to "c1"))).build()
        player.setMediaItem(MediaItem.Builder().setMediaId("a1").setUri("file:///a.mp3").setMediaMetadata(metadata).build())
        // Lets the player's posted callbacks run before the seek.
        shadowOf(Looper.getMainLooper()).idle()

        // 5999 ms gives seek_end_position "5": whole seconds, with the fraction dropped. The start
        // is 0 because playback never advanced.
        player.seekTo(5_999)
        shadowOf(Looper.getMainLooper()).idle()

        val event = Uri.parse(requests.poll(10, TimeUnit.SECONDS))
        assertEquals("/events", event.path)
        assertEquals("dragged", event.getQueryParameter("event"))
        assertEquals("a1", event.getQueryParameter("id"))
        assertEquals("audio_podcast", event.getQueryParameter("kind"))
        assertEquals("Episode", event.getQueryParameter("title"))
        assertEquals("c1", event.getQueryParameter("campaign"))
        assertEquals("0", event.getQueryParameter("seek_start_position"))
        assertEquals("5", event.getQueryParameter("seek_end_position"))
        // tearDown destroys the service again.
        controller.destroy()
    }

    // The specification, missing after its first fetch failed, is fetched again when the connection comes back
    // (the service's connectivity flow), and only while it is missing.
    @Test
    fun aMissingSpecificationIsFetchedAgainWhenTheConnectionComesBack() {
        val fetches = AtomicInteger()
        // The counter is incremented on every fetch. Only call 0 gets 503; every later call gets a
        // specification with one URL.
        val http = HttpClient(MockEngine {
            if (fetches.getAndIncrement() == 0) respondError(HttpStatusCode.ServiceUnavailable) else respond("""{"urls":["http://localhost/events"]}""")
        })
        // With no replay and no buffer, emit suspends until every subscriber has taken the value.
        val refresh = MutableSharedFlow<Boolean>()
        val player = ExoPlayer.Builder(ApplicationProvider.getApplicationContext()).build()
        // The data provider is given three empty strings.
        val analytics = AudioAnalytics(SpecificationSource(http, "http://localhost/logger.json"), AnalyticsDataProvider("", "", ""),
            refresh, player, AnalyticsEventDispatcher(http, CoroutineScope(Dispatchers.IO)))
        runBlocking {
            withTimeout(10_000) {
                // Waits until the first fetch has failed and the analytics collects refresh; an
                // emit with no subscriber would be lost.
                while (fetches.get() == 0 || refresh.subscriptionCount.value == 0) delay(10)
                // This emit triggers the second fetch, which succeeds.
                refresh.emit(true)
                while (analytics.specification == null) delay(10)
                // the third emit waits until the second one has been handled
                refresh.emit(true)
                // Two emits arrive while the specification is present, and neither may fetch
                // again.
                refresh.emit(true)
            }
        }
        assertEquals(LoggerSpecification(listOf("http://localhost/events")), analytics.specification)
        // One fetch failed at start, plus one fetch after the reconnect.
        assertEquals(2, fetches.get())
        analytics.release()
        player.release()
    }
}
