/*
 * Renders downloaded items through one of three composables chosen by simpleVariant: 0 and 1 pick
 * UiHelpers screens, and any other value picks ItemListContent. All three get the same items and
 * event callback.
 */
package app.facsimile2

import app.itemlist.ItemListContent
import app.papers.UiHelpers
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2

class DownloadedItemsLambda(
    private val items: kg.d_2<*>,
    private val onUiEvent: Function1<Object, Unit>,
    private val flags: Int,
    private val simpleVariant: Int
) : Function2<V.q_2, Int, Unit> {
    override fun invoke(h: V.q_2, changed: Int) {
        // Sets the lowest bit before forwarding, so flags 4 becomes 5 and flags 5 stays 5.
        val i = flags or 1
        when (simpleVariant) {
            0 -> UiHelpers.DownloadedPapersScreen(
                items, onUiEvent, h, V.r_2.b0(i)
            )

            1 -> UiHelpers.GroupedDownloadedItems(
                items, onUiEvent, h, V.r_2.b0(i)
            )

            else -> ItemListContent(
                items, onUiEvent, h, V.r_2.b0(i)
            )
        }
    }
}
