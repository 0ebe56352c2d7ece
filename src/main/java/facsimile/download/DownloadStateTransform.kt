package facsimile.download

import ce.h_2
import ie.b_2
import app.http2.a_2

internal fun <K, V> trackChanges(
    selector: (V) -> K,
): suspend (Map<K, Pair<Boolean, V>>, List<V>) -> Map<K, Pair<Boolean, V>> = { incoming, responses ->
    // Every known entry starts as unchanged; only entries whose value differs are flagged.
    val updated = incoming.mapValues { (_, value) -> false to value.second }.toMutableMap()
    for (response in responses) {
        val key = selector(response)
        // A key absent from the map compares null against the response, so new entries always
        // count as changed.
        val changed = updated[key]?.second != response
        updated[key] = changed to response
    }
    updated.toMap()
}

internal fun reportResponseTime(
    startTimeKey: a_2<Long>,
    consumer: (Long, String) -> Unit,
): suspend (h_2, b_2) -> Unit = { _, response ->
    val startTime = (response.b().F().c(startTimeKey) as Number).toLong()
    val timestamp: Long = Dg.v_2(com.sourcepoint.cmplibrary.campaign.a_2.o("instant(...)")).d()
    val downloadTime = timestamp - startTime
    val url =
        m4.f_2.B(response).url.toString()
    consumer.invoke(downloadTime, url)
}
