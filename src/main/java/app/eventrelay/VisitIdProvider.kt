package app.eventrelay

import java.util.UUID
import kotlin.time.Duration
import kotlin.time.TimeSource

/**
 * The id of the current visit, sent with every relayed event. A visit ends when no id was asked
 * for during [minDurationBeforeRefresh]; the next call then starts a new visit with a new id.
 */
class VisitIdProvider(private val minDurationBeforeRefresh: Duration) {
    private var visitId: String? = null
    private var lastUse = TimeSource.Monotonic.markNow()

    @Synchronized
    fun get(): String {
        val id = visitId?.takeIf { lastUse.elapsedNow() < minDurationBeforeRefresh } ?: UUID.randomUUID().toString()
        visitId = id
        lastUse = TimeSource.Monotonic.markNow()
        return id
    }
}
