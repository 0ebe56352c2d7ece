/*
 * Sends five JSON messages through InkWebViewBridge.webToNative, as the page does, and checks the
 * PlayerEvents the bridge's events flow gives for them, in the order they were sent. Each
 * message's "type" picks the event class, and its other fields become that event's values, the
 * gallery's pictures, the share metadata, the video's media and analytics ids, the analytics
 * event's parameters and the relay event's key and JSON body.
 */
package app.article

import app.events.AnalyticsUIEventData
import app.events.ContentShareEvent
import app.events.PlayerEvent
import app.events.OpenImageGalleryEvent
import app.events.PictureData
import app.events.SendAnalyticsUIEvent
import app.events.SendToEventRelayEvent
import app.events.SharingMetadata
import app.events.StartVideoMiniPlayerEvent
import app.solratix.InkWebViewBridge
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ArticleBridgeEventsTest {
    // The page's gallery, share, video, analytics and event-relay events arrive under the names the page sends.
    @Test fun thePagesEventsDecodeUnderTheirBridgeNames() = runBlocking {
        // The bridge runs its work in runBlocking's scope, so its events come on this test's
        // thread.
        val bridge = InkWebViewBridge(this)
        // Unconfined and UNDISPATCHED start the collection at once on this thread, so it is
        // already subscribed when the first message is sent; take(5) ends it after five events.
        val received = async(Dispatchers.Unconfined, CoroutineStart.UNDISPATCHED) { bridge.events.take(5).toList() }
        bridge.webToNative("""{"type":"openImageGalleryEvent","currentIndex":1,"pictures":[{"url":"https://img.example/1.jpg","caption":"C"}]}""")
        bridge.webToNative("""{"type":"contentShareEvent","sharingMetadata":{"shareUrl":"https://news.example/a1","shareTitle":"A1"}}""")
        // The page's "gaId" becomes the event's googleAnalyticsId.
        bridge.webToNative("""{"type":"initiateVideoMiniplayer","mediaId":"v1","gaId":"g1"}""")
        bridge.webToNative("""{"type":"sendAnalyticsUIEvent","event":{"name":"click","parameters":{"label":"x"}}}""")
        // The relay event keeps its eventKey 7 and its "event" object as raw JSON.
        bridge.webToNative("""{"type":"sendToEventRelay","eventType":"impressionStart","eventKey":7,"event":{"id":"i1"}}""")
        // The timeout fails the test after 5 s if fewer than five events arrive, instead of
        // leaving it waiting.
        val events: List<PlayerEvent> = withTimeout(5000) { received.await() }
        assertEquals(listOf(
            OpenImageGalleryEvent(1, listOf(PictureData("https://img.example/1.jpg", "C"))),
            ContentShareEvent(SharingMetadata("https://news.example/a1", "A1")),
            StartVideoMiniPlayerEvent(mediaId = "v1", googleAnalyticsId = "g1"),
            SendAnalyticsUIEvent(AnalyticsUIEventData("click", mapOf("label" to "x"))),
            SendToEventRelayEvent("impressionStart", 7, JsonObject(mapOf("id" to JsonPrimitive("i1")))),
        ), events)
    }
}
