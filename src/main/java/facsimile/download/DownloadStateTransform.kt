/*
 * Builds suspend lambdas: one merges a batch of responses into a keyed map that flags changed
 * entries, the other reports how long a response took.
 */
package facsimile.download

import io.ktor.client.plugins.api.OnResponseContext
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.request
import io.ktor.util.AttributeKey
import java.time.Instant

internal fun <K, V> trackChanges(
    selector: (V) -> K,
): suspend (Map<K, Pair<Boolean, V>>, List<V>) -> Map<K, Pair<Boolean, V>> = { incoming, responses ->
    // Every known entry starts as unchanged; only entries whose value differs are flagged.
    val updated = incoming.mapValues { (_, value) -> false to value.second }.toMutableMap()
    for (response in responses) {
        val key = selector(response)
        // A key not yet in the map counts as changed, and a key repeated in one batch is compared
        // against the earlier response from that batch.
        val changed = updated[key]?.second != response
        updated[key] = changed to response
    }
    updated.toMap()
}

/**
 * Elapsed milliseconds come from a start time that must already be stored on the call under this
 * key.
 */
internal fun reportResponseTime(
    startTimeKey: AttributeKey<Long>,
    consumer: (Long, String) -> Unit,
): suspend (OnResponseContext, HttpResponse) -> Unit = { _, response ->
    val startTime = response.call.attributes[startTimeKey]
    val timestamp: Long = Instant.now().toEpochMilli()
    val downloadTime = timestamp - startTime
    val url = response.request.url.toString()
    consumer.invoke(downloadTime, url)
}
