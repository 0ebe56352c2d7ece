/*
 * Fills a lazy list scope with one row per element of items, and each row is drawn by
 * PapersItemLambda with the feed title, event callback and time formatter. The two public
 * constructors take the same arguments and differ only in where onUiEvent sits. That order alone
 * picks the variant. The variant then fixes the key selector code, the key provider mode and the
 * content type mode.
 */
package app.facsimile2

import app.content.ListIndexLambda
import app.keys.IndexedKeyLambda
import app.selectors.KeySelectorLambda
import app.ui3.RelativeTimeFormatter
import kotlin.jvm.functions.Function1

class FeedRowLambda private constructor(
    private val items: kg.d_2<*>,
    private val feedTitle: String,
    private val onUiEvent: Function1<Object, Unit>,
    private val dateTimeFormatHelper: RelativeTimeFormatter,
    private val simpleVariant: Int
) : Function1<E.h_2, Unit> {

    /**
     * Callback second, formatter fourth: selects variant 1, the else branch of invoke.
     */
    constructor(
        items: kg.d_2<*>,
        feedTitle: String,
        onUiEvent: Function1<Object, Unit>,
        dateTimeFormatHelper: RelativeTimeFormatter
    ) : this(items, feedTitle, onUiEvent, dateTimeFormatHelper, 1)

    /**
     * Formatter third, callback fourth: selects variant 0.
     */
    constructor(
        items: kg.d_2<*>,
        feedTitle: String,
        dateTimeFormatHelper: RelativeTimeFormatter,
        onUiEvent: Function1<Object, Unit>
    ) : this(items, feedTitle, onUiEvent, dateTimeFormatHelper, 0)

    override fun invoke(h: E.h_2) {
        // Both branches pass the same item count and composition key, and only the selector codes
        // 12 or 13, key modes 1 or 4 and type modes 6 or 9 differ.
        when (simpleVariant) {
            0 -> {
                val keySelector = KeySelectorLambda(12)
                val size = items.size
                val keyProvider = IndexedKeyLambda(1, keySelector, items)
                val type = ListIndexLambda(items, 6)
                val composable = PapersItemLambda(
                    items,
                    feedTitle,
                    dateTimeFormatHelper,
                    onUiEvent
                )
                // The number is the composition key of the item content
                h.f(size, keyProvider, type, d0.b_2(composable, -632812321, true))
            }

            else -> {
                val keySelector = KeySelectorLambda(13)
                val size = items.size
                val keyProvider = IndexedKeyLambda(4, keySelector, items)
                val type = ListIndexLambda(items, 9)
                // Passes the callback before the formatter, the reverse of the branch above.
                val composable = PapersItemLambda(
                    items,
                    feedTitle,
                    onUiEvent,
                    dateTimeFormatHelper
                )
                h.f(size, keyProvider, type, d0.b_2(composable, -632812321, true))
            }
        }
    }
}
