/*
 * Queues impression envelopes and sends them merged on a timer, forwarding every other call
 * straight to the EventApiClient delegate. Constructing the object launches a loop in the app
 * scope. Every flushIntervalMillis, that loop swaps the queue for an empty one under the object's
 * lock and passes the taken list to flushBatches. enqueueImpression only appends under the same
 * lock, so it does not wait on the network.
 */
package eventapi

import eventrelay.model.ImpressionBatch
import eventrelay.model.OtherViewEnd
import eventrelay.model.OtherViewStart
import eventrelay.model.ViewEvent
import kotlinx.serialization.json.JsonObject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.time.Clock
import java.util.UUID
import app.coroutines.AppScope
import timber.log.Timber

internal class ImpressionBatcher(
    appScope: AppScope,
    private val delegate: EventApiClient,
    private val flushIntervalMillis: Long,
) : EventRelayApi {
    private val clock = Clock.systemUTC()
    /**
     * A var because each flush replaces it rather than clearing it, so impressions added while a
     * batch is being sent land in the new list.
     */
    private var pendingImpressions = mutableListOf<ImpressionBatch>()

    init {
        // Every interval, hands the queued impressions off and sends them in batches.
        appScope.launch {
            while (true) {
                delay(flushIntervalMillis)
                synchronized(this@ImpressionBatcher) {
                    // also yields the old list while the field is set to a fresh one, so the read
                    // and the swap happen in one locked step.
                    pendingImpressions.also { pendingImpressions = mutableListOf() }
                }
                    .takeIf {
                        it.isNotEmpty()
                    }?.runCatching {
                        flushBatches(this)
                    }?.onFailure {
                        Timber.d("%s", "Failed to send batched impressions")
                    }
            }
        }
    }

    // Merges the events of envelopes sharing viewport size, visit and user into one envelope each.
    private suspend fun flushBatches(impressions: List<ImpressionBatch>) {
        // For example, envelopes A and C share a key and hold two and three impressions, and B has
        // another key. They become two envelopes: A's other fields with five impressions, and B.
        impressions.groupBy { BatchKey(it.device.viewportSize, it.visitId, it.user) }
            .map { (_, envelopes) ->
                (envelopes.first().copy(impressions = envelopes.map { it.impressions }.flatten()))
            }
            .forEach { envelope ->
                envelope.copy(
                    requestId = UUID.randomUUID().toString(),
                    device = envelope.device.copy(
                        deviceTimeSeconds = clock.millis() / 1000,
                    ),
                ).let { delegate.enqueueImpression(it) }
            }
    }

    override suspend fun postEvent(events: ImpressionBatch) = delegate.postEvent(events)
    override suspend fun postSession(session: OtherViewEnd) = delegate.postSession(session)
    /**
     * Only queues the envelope; the flush loop sends it later through the delegate.
     */
    override suspend fun enqueueImpression(event: ImpressionBatch) {
        synchronized(this) { pendingImpressions.add(event) }
    }

    override suspend fun postEventBatch(events: ImpressionBatch) = delegate.postEventBatch(events)
    override suspend fun postUser(user: OtherViewStart) = delegate.postUser(user)

    // The asset view relay's payloads are sent at once, not batched.
    suspend fun sendViewStart(payload: JsonObject) = delegate.sendViewStart(payload)
    suspend fun sendViewEnd(payload: JsonObject) = delegate.sendViewEnd(payload)
    suspend fun sendEvent(event: ViewEvent) = delegate.sendEvent(event)
}
