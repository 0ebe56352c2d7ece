package eventapi

import eventmodel.EventEnvelope
import eventrelay.model.OtherViewEnd
import eventrelay.model.OtherViewStart
import payload.ErMetadataPayload
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.time.Clock
import java.util.UUID
import scope.AppScope

internal class ImpressionBatcher(
    appScope: AppScope,
    private val delegate: EventApiClient,
    private val flushIntervalMillis: Long,
) : DiskUsageCallbackRunnable {
    private val clock = Clock.systemUTC()
    /**
     * Replaced with a fresh list on each flush, so events added after the swap land in the next
     * batch.
     */
    private var pendingImpressions = mutableListOf<EventEnvelope>()

    init {
        // Every interval, hands the queued impressions off and sends them in batches.
        appScope.launch {
            while (true) {
                // The first flush happens one full interval after start, never immediately.
                delay(flushIntervalMillis)
                (pendingImpressions.also { pendingImpressions = mutableListOf() })
                    .takeIf {
                        // Empty intervals send nothing.
                        it.isNotEmpty()
                    }?.runCatching {
                        // A failure is logged and the loop continues; the swapped-out impressions
                        // are not re-queued, so they are dropped.
                        flushBatches(this)
                    }?.onFailure {
                        vh.a_2.a.a("%s", "Failed to send batched impressions")
                    }
            }
        }
    }

    // Merges the events of envelopes sharing viewport size, visit and user into one envelope each.
    private suspend fun flushBatches(impressions: List<EventEnvelope>) {
        // Order of groups follows first appearance, and each envelope keeps the metadata of the
        // first envelope in its group.
        impressions.groupBy { BatchKey(it.session.viewportSize, it.visitId, it.user) }
            .map { (_, envelopes) ->
                (envelopes.first().copy(events = envelopes.map { it.events }.flatten()))
            }
            .forEach { envelope ->
                envelope.copy(
                    id = UUID.randomUUID().toString(),
                    session = envelope.session.copy(
                        id = clock.millis() / 1000,
                    ),
                ).let { delegate.enqueueImpression(it) }
            }
    }

    override suspend fun postEvent(events: ErMetadataPayload) = delegate.postEvent(events)
    override suspend fun postSession(session: OtherViewEnd) = delegate.postSession(session)
    override suspend fun enqueueImpression(event: EventEnvelope) {
        // Impressions are only queued here; the timer loop sends them to the delegate.
        pendingImpressions.add(event)
    }

    override suspend fun postEventBatch(events: ErMetadataPayload) = delegate.postEventBatch(events)
    override suspend fun postUser(user: OtherViewStart) = delegate.postUser(user)
}
