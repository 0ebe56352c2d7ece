/*
 * For each span whose id matches an item, computes how much of the span lies inside from..to,
 * returning item and fraction pairs in span order.
 */
package app.feed

import feed.model.Identified
import kotlinx.coroutines.CoroutineScope
import lists.ItemList
import visibility.ItemsHolder

internal class ItemProgressLoader(
    val source: ItemsHolder,
    val items: ItemList,
    val from: Int, val to: Int
) : suspend (CoroutineScope) -> List<Pair<Identified, Float>> {
    override suspend fun invoke(scope: CoroutineScope): List<Pair<Identified, Float>> {
        val res = mutableListOf<Pair<Identified, Float>>()
        for (span in source.spans) {
            val feedItem = items.firstOrNull { it.getId() == span.id } ?: continue
            val start = span.start.coerceAtLeast(from)
            val end = (span.start + span.length).coerceAtMost(to)
            // Example: start 5, length 10, from 8, to 20 clips to 8..15, giving 7 / 10 = 0.7;
            // spans ending before from or starting after to are skipped.
            if (end < start) continue
            // Visible fraction of the span, truncated to one decimal place
            res.add((feedItem to (((end - start).toFloat() / span.length * 10).toInt() / 10f)))
        }
        return res.toList()
    }
}
