/*
 * Runs ImpressionBatcher over EventApiClient against a MockEngine that records each posted batch
 * with its URL. Queued batches are grouped by visit and viewport size, and each group is posted
 * once per interval with a new request id and the send time as device time; a batch already sent
 * is not sent again. Further tests check the relay's JSON keys for ImpressionBatch and
 * ImpressionElement, and that a failed post comes back as a failed Result.
 */
package eventapi

import eventrelay.model.Device
import eventrelay.model.Impression
import eventrelay.model.ImpressionBatch
import eventrelay.model.ImpressionElement
import eventrelay.model.User
import eventrelay.model.ViewportSize
import io.ktor.client.HttpClient
import io.ktor.client.engine.mock.MockEngine
import io.ktor.client.engine.mock.respond
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.http.HttpStatusCode
import io.ktor.http.content.TextContent
import io.ktor.serialization.kotlinx.json.json
import io.ktor.util.reflect.typeInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Collections

class ImpressionBatcherTest {
    /** The relay server: records each posted impression batch, decoded from its JSON body. */
    private val posted: MutableList<Pair<String, ImpressionBatch>> = Collections.synchronizedList(mutableListOf())
    private val relay = HttpClient(MockEngine { request ->
        val body = (request.body as TextContent).text
        // The body is decoded again, so what is checked is the JSON that went over the wire.
        posted += request.url.toString() to Json.decodeFromString(ImpressionBatch.serializer(), body)
        respond("", HttpStatusCode.OK)
    }) { install(ContentNegotiation) { json() } }

    private val user = User("pe", null, listOf("c1"), emptyList(), false, false, emptyMap(), null)

    /**
     * Each batch carries request id "req-<assetId>", device time 1 and a single impression of
     * assetId.
     */
    private fun batch(visitId: String, assetId: Long, viewport: ViewportSize = ViewportSize.S) = ImpressionBatch(
        "req-$assetId", "brand", visitId, Device("app", "1.0", 1L, viewport), user, null,
        listOf(Impression(assetId, true, 5L, "feed", ImpressionElement("teaser", position = 1), false, 300L)),
    )

    @Test
    fun impressionsOfOneVisitAreSentAsOneBatchPerInterval() {
        // SupervisorJob keeps one failed send from cancelling the batcher's other work.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        val client = EventApiClient(relay, "https://relay.test/impressions", "https://relay.test/user", "https://relay.test/session", "https://relay.test/view", "https://relay.test/events")
        val batcher = ImpressionBatcher(scope, client, 100)
        runBlocking {
            batcher.enqueueImpression(batch("visit-1", 1))
            batcher.enqueueImpression(batch("visit-2", 2))
            batcher.enqueueImpression(batch("visit-1", 3))
            // Another viewport size of the same visit goes in a batch of its own.
            batcher.enqueueImpression(batch("visit-1", 5, ViewportSize.XL))
        }
        val deadline = System.currentTimeMillis() + 5000
        // Polls every 20 ms for up to 5 s, the same deadline serving both waits.
        while (posted.size < 3 && System.currentTimeMillis() < deadline) Thread.sleep(20)
        // A sent batch is not sent again: the next interval sends only what came after it.
        runBlocking { batcher.enqueueImpression(batch("visit-3", 4)) }
        while (posted.toList().none { it.second.visitId == "visit-3" } && System.currentTimeMillis() < deadline) Thread.sleep(20)
        scope.cancel()
        // Four posts in total show that the first three batches were not sent again with visit-3.
        assertEquals(listOf("visit-1", "visit-2", "visit-1", "visit-3"), posted.toList().map { it.second.visitId })

        assertEquals("https://relay.test/impressions", posted[0].first)
        val first = posted[0].second
        assertEquals("visit-1", first.visitId)
        assertEquals(listOf(1L, 3L), first.impressions.map { (it as Impression).assetId })
        // Each sent batch gets a fresh request id and the send time as device time.
        assertNotEquals("req-1", first.requestId)
        // The builder set device time to 1, so any larger value shows it was replaced when sent.
        assertTrue(first.device.deviceTimeSeconds > 1L)
        assertEquals("visit-2", posted[1].second.visitId)
        assertEquals(listOf(5L), posted[2].second.impressions.map { (it as Impression).assetId })
    }

    @Test
    fun batchJsonUsesRelayKeysAndRequiresNullableKeys() {
        val json = Json.encodeToString(ImpressionBatch.serializer(), batch("visit-1", 1, ViewportSize.XL))
        assertTrue(json, json.contains("\"requestID\":\"req-1\"") && json.contains("\"clientAppID\":\"app\"") &&
            json.contains("\"viewportSize\":\"XL\"") && json.contains("\"location\":null"))
        assertEquals(batch("visit-1", 1, ViewportSize.XL), Json.decodeFromString(ImpressionBatch.serializer(), json))
        // requestID may be null but its key must be there.
        val withoutRequestId = json.replace("\"requestID\":\"req-1\",", "")
        try {
            Json.decodeFromString(ImpressionBatch.serializer(), withoutRequestId)
            throw AssertionError("decoded a batch without requestID")
        } catch (expected: SerializationException) {
        }
    }

    @Test
    fun impressionElementUsesRelayKeyForResponseId() {
        val element = ImpressionElement("teaser", "pe-1", 2)
        val json = Json.encodeToString(ImpressionElement.serializer(), element)
        assertTrue(json, json.contains("\"peResponseID\":\"pe-1\""))
        assertEquals(element, Json.decodeFromString(ImpressionElement.serializer(), json))
    }

    @Test
    fun failedPostIsReturnedAsFailureNotThrown() {
        // Nothing listens on port 1 of localhost, so the connection fails before any HTTP
        // response.
        val client = EventApiClient(HttpClient(OkHttp) { install(ContentNegotiation) { json() } }, "http://localhost:1/impressions", "", "", "", "")
        val result = runBlocking { client.postRequest("http://localhost:1/impressions", batch("visit-1", 1), typeInfo<ImpressionBatch>()) }
        assertTrue(result.isFailure)
    }
}
