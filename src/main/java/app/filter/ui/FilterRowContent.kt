/*
 * Fills a LazyRow with one width-sized chip per filter item and hands the sizing inputs unchanged
 * to FilterItemSizedContent. Items are tagged with content type code 18 over the list. Passing
 * null as the key leaves items keyed by their position.
 */
package app.filter.ui

import androidx.compose.foundation.lazy.LazyListScope
import app.collections.StableList
import app.compose.ContentTypeLambda
import app.runtime.ComposableLambda

/** LazyRow content emitting one sized chip per filter item. */
class FilterRowContent(
    private val filterItems: StableList<FilterUiItem>, private val spacing: Float,
    private val count: Int, private val minWidth: Int,
    private val scale: Int, private val enabled: Boolean,
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        val h = p1 as LazyListScope
        h.items(
            filterItems.size,
            null,
            ContentTypeLambda(filterItems, 18),
            ComposableLambda(FilterItemSizedContent(filterItems, spacing, count, minWidth, scale, enabled), -632812321, true)
        )
    }
}
