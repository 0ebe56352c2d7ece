package app.events

import app.solratix.InkWebViewBridge
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A page's analytics event, as the bridge's allow list names it (sendAnalyticsUIEvent, its data under "event"), reaches the bridge's handlers. */
@RunWith(RobolectricTestRunner::class)
class SendAnalyticsUIEventTest {
    @Test fun thePagesAnalyticsEventIsDecodedByTheBridge() = runBlocking {
        val scope = CoroutineScope(Dispatchers.Default)
        val bridge = InkWebViewBridge(scope)
        val received = async(start = CoroutineStart.UNDISPATCHED) { bridge.events.first() }
        bridge.webToNative("""{"type":"sendAnalyticsUIEvent","event":{"name":"teaser_click","parameters":{"section":"news"}}}""")
        assertEquals(SendAnalyticsUIEvent(AnalyticsUIEventData("teaser_click", mapOf("section" to "news"))), withTimeout(5_000) { received.await() })
        scope.cancel()
    }
}
