/*
 * Populates a lazy list scope with one cell per element of items, and PapersListLambda draws each
 * cell with the shared event callback. Variant 0 builds keys with KeySelectorLambda and
 * IndexedKeyLambda. Any other value uses FeedKeyLambda and IndexedItemAction instead. The two
 * variants also differ in content type mode and composition key.
 */
package app.facsimile2

import app.content.ListIndexLambda
import app.feed.FeedKeyLambda
import app.feed.IndexedItemAction
import app.keys.IndexedKeyLambda
import app.selectors.KeySelectorLambda
import kotlin.jvm.functions.Function1

class LazyListContentLambda(
    private val items: kg.d_2<*>,
    private val onUiEvent: Function1<Object, Unit>,
    private val simpleVariant: Int
) : Function1<E.h_2, Unit> {

    override fun invoke(h: E.h_2) {
        when (simpleVariant) {
            0 -> {
                val keySelector = KeySelectorLambda(11)
                val contentCount = items.size
                val lazyItemFactory = IndexedKeyLambda(2, keySelector, items)
                val contentType = ListIndexLambda(items, 7)
                val cellContent = PapersListLambda(0, onUiEvent, items)
                // The number is the composition key of the item content
                h.f(contentCount, lazyItemFactory, contentType, d0.b_2(cellContent, -632812321, true))
            }

            else -> {
                // Keys here come from the feed package types rather than the shared selector.
                val keySelector = FeedKeyLambda(18)
                val contentCount = items.size
                val lazyItemFactory = IndexedItemAction(3, keySelector, items)
                val contentType = ListIndexLambda(items, 25)
                // Passes mode 1 where the first branch passes 0, with the same callback and items.
                val cellContent = PapersListLambda(1, onUiEvent, items)
                h.f(contentCount, lazyItemFactory, contentType, d0.b_2(cellContent, -1091073711, true))
            }
        }
    }
}
