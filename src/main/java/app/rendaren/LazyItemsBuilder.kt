package app.rendaren

import android.content.Context
import app.loaders.ArrayLoader
import feed.model.WidgetNewsItem
import ui.blocks.ComposableBlock
import app.filter.state.ContentLambda
import ui.list.WidgetListScope

/** Adds one list entry per item, keyed by the id the loader yields for its index. */
class LazyItemsBuilder(
    val items: List<WidgetNewsItem>,
    val maxHeight: Long,
    val context: Context,
    val widgetStyle: AlvoTecStyle
) : (WidgetListScope) -> Unit {
    override fun invoke(scope: WidgetListScope) {
        val n = items.size
        val itemIds = ArrayLoader(items, 12)
        val listContent = LazyItemContent(items, maxHeight, items, context, widgetStyle)
        // All entries share this one block; each entry gets only its own index through the content
        // wrapper.
        val composable = ComposableBlock(listContent, -1405343893, true)
        var i = 0
        while (i < n) {
            // The loader returns a boxed number; it is widened to Long so it can be checked
            // against the reserved range below.
            val id = (itemIds.invoke(i) as Number).toLong()
            val itemContent = ContentLambda(composable, i)
            val itemComposable = ComposableBlock(itemContent, 19676320, true)
            // Long.MIN_VALUE marks an unset id; other ids this low are reserved.
            if (id != Long.MIN_VALUE && id <= -4611686018427387904L) {
                throw IllegalArgumentException(
                    "You may not specify item ids less than -4611686018427387904 in a Glance\n" +
                        "widget. These are reserved."
                )
            }
            scope.items.add(Pair(id, itemComposable))
            i++
        }
    }
}
