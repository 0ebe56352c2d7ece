/*
 * Runs the event-relay AssetViewTracker on a ReducerList, as the app's component factory builds
 * it, with a real identity manager and an ImpressionBatcher. The batcher posts to a ktor
 * MockEngine that records each request's path and JSON body in posted. Feed views, article views
 * and article impressions are fed in as feed visibility changes or HTML relay events. The tests
 * then wait on posted to see which endpoint was called and with what body. Some of the trackers'
 * work runs on the main looper, so pump advances that looper and real time together, and stop
 * idles it once more after cancelling the scope.
 */
package app.audience

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.article4.HtmlEventRelayEvent
import app.article4.ReducerList
import app.collections.ItemList
import app.config.AppVariant
import app.config.BuildInfo
import app.config.CustomBuildChannel
import app.eventrelay.VisitIdProvider
import app.feed.FeedVisibilityTracker
import app.feed.LoadingState
import app.identity.IdentityManager
import app.prefs.DefaultPreferenceKey
import app.testing.settle
import app.viewport.ViewportSizeProvider
import eventapi.EventApiClient
import eventapi.ImpressionBatcher
import eventrelay.model.EventRecord
import eventrelay.model.EventType
import eventrelay.model.OtherViewMetadata
import events.EventSource
import feed.model.NewsFeed
import feed.model.SectionFeed
import feed.model.SwipeableContent
import io.ktor.client.HttpClient
import io.ktor.client.engine.mock.MockEngine
import io.ktor.client.engine.mock.respond
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.http.HttpStatusCode
import io.ktor.http.content.TextContent
import io.ktor.serialization.kotlinx.json.json
import java.time.Duration
import java.util.Collections
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class AssetViewTrackerTest {
    @get:Rule val folder = TemporaryFolder()
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** The relay server: each POST's endpoint and JSON body. */
    private val posted: MutableList<Pair<String, String>> = Collections.synchronizedList(mutableListOf())
    private val relay = HttpClient(MockEngine { request ->
        posted += request.url.encodedPath to (request.body as TextContent).text
        respond("", HttpStatusCode.OK)
    }) { install(ContentNegotiation) { json() } }

    @After fun stop() {
        // The scope is cancelled first. The main looper is then idled so work already posted to it
        // runs to its end before the next test.
        scope.cancel()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The graph's event-relay tracker (ComponentFactory.createEventRelayManager) in its tracker list. */
    private fun trackers(trackerScope: CoroutineScope = scope): ReducerList {
        val store = testStore(folder.root, scope)
        // A production-channel variant, built as an anonymous subclass of AppVariant.
        val variant = object : AppVariant(CustomBuildChannel("production"), BuildInfo()) {}
        val account = testAccount(store, scope).second
        val consents = testConsents(context, scope)
        val tracking = testTracking(context, scope, store, account, consents, testFlags(context, scope)).first
        // The identity manager reads its profile ids and keys from the test store, and reads
        // consents, tracking and the account from the test graph. Its request parameters form the
        // "core" block checked in the article view tests.
        val identity = IdentityManager(DefaultPreferenceKey(store, 1), DefaultPreferenceKey(store, "local_anonymous_profile_ce_id_key", 3),
            DefaultPreferenceKey(store, 2), ViewportSizeProvider(context), variant, account, consents, tracking, scope)
        // Each event kind has its own endpoint URL. The tests tell the kinds apart by their paths.
        val client = EventApiClient(relay, "https://relay.test/impressions", "https://relay.test/other-view-start",
            "https://relay.test/other-view-end", "https://relay.test/asset-view-start", "https://relay.test/asset-view-end")
        // The first read of the stored profile ids takes a while; a view's start waits on it.
        val ready = scope.async { identity.buildRequestParams() }
        // Waiting here keeps the first test event from racing the slow first read of the stored
        // ids.
        settle { ready.isCompleted }
        // trackerScope is only the tracker's own scope. The batcher and the identity manager
        // always run on the test scope, so a test can give just the tracker an Unconfined
        // dispatcher.
        return ReducerList(listOf(AssetViewTracker(trackerScope, ImpressionBatcher(scope, client, 60_000), variant, VisitIdProvider(30.minutes), identity)))
    }

    /** Lets the trackers' work (some of it on the main looper) run for about [millis]. */
    private fun pump(millis: Long) = repeat((millis / 20).toInt()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(20)
    }

    @Test
    fun aFeedShownThenHiddenSendsItsOtherViewEnd() {
        val feeds = FeedVisibilityTracker(trackers())
        val section = SectionFeed("https://x/sport", "/sport", "Sport", null, null, false)
        val feed = NewsFeed(title = "Sport", items = ItemList(), analyticsMetadata = null, cdpMetadata = null,
            eventRelayViewMetadata = OtherViewMetadata(7, "https://x/sport"), swipeableContent = SwipeableContent())

        // The first call, forced, shows the feed with its other-view metadata, id 7 and the sport
        // URL.
        feeds.trackFeedVisibility(section, feed, LoadingState.Loaded, forceUpdate = true)
        pump(300)
        // The same feed passed again without forcing counts as hidden here. Only the view's end is
        // expected on the relay, not a start.
        feeds.trackFeedVisibility(section, feed, LoadingState.Loaded, forceUpdate = false)
        settle { posted.size >= 1 }

        assertEquals(listOf("/other-view-end"), posted.map { it.first })
        assertTrue(posted[0].second, posted[0].second.contains("\"url\":\"https://x/sport\""))
    }

    @Test
    fun aViewWhoseStartJobEndedAtOnceCanStartAgain() {
        // Unconfined, the start's job runs to its end inside launch, before the tracker stores it.
        val tracker = trackers(CoroutineScope(SupervisorJob() + Dispatchers.Unconfined)).reducers.single() as AssetViewTracker
        val metadata = OtherViewMetadata(7, "https://x/sport")
        // The second start must not be ignored because of the first, already finished job, so two
        // end posts are expected.
        val views = scope.async { repeat(2) { tracker.startViewJob(metadata); tracker.onOtherViewEnd(metadata) } }
        settle { views.isCompleted && posted.size >= 2 }

        assertEquals(listOf("/other-view-end", "/other-view-end"), posted.map { it.first })
    }

    @Test
    fun anArticleImpressionIsSentWhenItLastedOrWasClicked() {
        val trackers = trackers()
        // A fixed base time, 1_000_000 ms, from which each event's time is given as an offset.
        val start = Instant.fromEpochMilliseconds(1_000_000)
        fun send(type: EventType, id: Long, atMillis: Long) {
            val data = buildJsonObject { put("impression", JsonPrimitive(id)) }
            trackers.reduce(EventSource(HtmlEventRelayEvent(EventRecord(type, id, data, start.plusMillis(atMillis), null))))
            // 200 ms is pumped after each event so the tracker handles them in order.
            pump(200)
        }
        // A short impression is dropped, unless it was clicked; a long one is sent at its end.
        send(EventType.ImpressionStart, 1, 0)
        send(EventType.ImpressionEnd, 1, 100)
        send(EventType.ImpressionStart, 2, 0)
        send(EventType.ImpressionClick, 2, 100)
        send(EventType.ImpressionStart, 3, 0)
        send(EventType.ImpressionEnd, 3, 2_000)
        settle { posted.size >= 2 }

        assertEquals(listOf("/asset-view-end", "/asset-view-end"), posted.map { it.first })
        // The regex reads a single-digit impression id from each body. The ids are sorted because
        // the two posts' order is not asserted.
        assertEquals(listOf(2, 3), posted.map { Regex("\"impression\":(\\d)").find(it.second)!!.groupValues[1].toInt() }.sorted())
    }

    /**
     * The qualifier gives the test a 600 dp wide screen, which the viewport check at the end
     * relies on.
     */
    @Test @Config(qualifiers = "w600dp")
    fun anArticleViewStartIsSentWithItsVisitAndDevice() {
        val trackers = trackers()
        trackers.reduce(EventSource(HtmlEventRelayEvent(EventRecord(EventType.ArticleViewStart, 1, buildJsonObject { }, Instant.fromEpochMilliseconds(0), null))))
        // The start is sent once the view has lasted five seconds.
        pump(5_000)
        settle { posted.size >= 1 }

        assertEquals("/asset-view-start", posted[0].first)
        val core = Json.parseToJsonElement(posted[0].second).jsonObject.getValue("core").jsonObject
        // The core block must carry a visit id as a JSON primitive, plus device and user objects.
        assertTrue(core.toString(), core["visitID"] is JsonPrimitive && "device" in core && "user" in core)
        // Without the advertising or customer-experience consent the user has no commercial engine id.
        assertEquals(JsonNull, core.getValue("user").jsonObject["ceID"])
        // A 600 dp wide screen is in the S bucket (567 to 767 dp).
        assertEquals("S", core.getValue("device").jsonObject.getValue("viewportSize").jsonPrimitive.content)
    }

    @Test
    fun anArticleViewEndedBeforeFiveSecondsSendsNoStart() {
        val trackers = trackers()
        fun send(type: EventType, atMillis: Long) =
            trackers.reduce(EventSource(HtmlEventRelayEvent(EventRecord(type, 1, buildJsonObject { }, Instant.fromEpochMilliseconds(atMillis), null))))
        // The view starts at 0 and ends at 1_000 ms.
        send(EventType.ArticleViewStart, 0)
        pump(1_000)
        send(EventType.ArticleViewEnd, 1_000)
        // Pumping past five seconds confirms the ended view's pending start was dropped and
        // nothing was posted.
        pump(5_000)
        assertEquals(emptyList<Pair<String, String>>(), posted.toList())
    }

    @Test
    fun anArticleViewEndIsSentOnceWithTheViewsDuration() {
        val trackers = trackers()
        fun send(type: EventType) =
            trackers.reduce(EventSource(HtmlEventRelayEvent(EventRecord(type, 1, buildJsonObject { }, Clock.System.now(), null))))
        send(EventType.ArticleViewStart)
        pump(5_000)
        settle { posted.size >= 1 }
        send(EventType.ArticleViewEnd)
        settle { posted.size >= 2 }
        // A repeated end sends nothing more.
        send(EventType.ArticleViewEnd)
        // The repeated end is given 300 ms to post anything. The assertion below then expects
        // exactly two posts.
        pump(300)

        assertEquals(listOf("/asset-view-start", "/asset-view-end"), posted.map { it.first })
        val end = Json.parseToJsonElement(posted[1].second).jsonObject.getValue("viewEnd").jsonObject
        // The view lasted at least the 5_000 ms pumped, so viewDuration must be at least 5_000.
        assertTrue(end.toString(), end.getValue("viewDuration").jsonPrimitive.long >= 5_000)
    }

    /**
     * kotlinx.datetime Instant is shifted by milliseconds through its epoch value.
     */
    private fun Instant.plusMillis(millis: Long) = Instant.fromEpochMilliseconds(toEpochMilliseconds() + millis)
}
