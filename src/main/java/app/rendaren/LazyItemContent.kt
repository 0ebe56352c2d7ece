/*
 * Composes one row of the lazy column for a given index; LazyItemsBuilder wraps it as the content
 * of each entry. It first decides from the changed flags whether the row can be skipped. It then
 * picks an image URL and size from maxHeight and pads the last row at the bottom. Finally it makes
 * the row open the item's article on click.
 */
package app.rendaren

import android.content.Context
import app.article.ArticleScaffold
import androidx.compose.runtime.Composer
import app.newsitems.BackgroundComposables
import app.alvotec.WidgetSizes
import app.util.AppUtils
import feed.model.WidgetNewsItem
import ui.click.Clickables
import ui.dp.DpValue
import ui.dp.WidgetDp
import ui.helpers.UiHelpers
import ui.list.WidgetListItemScope
import ui.widget.EmptyModifier

/** Composes the list row at one index; the image size depends on the widget size. */
class LazyItemContent(
    val items: List<WidgetNewsItem>,
    val maxHeight: Long,
    val itemsList: List<WidgetNewsItem>,
    val context: Context,
    val widgetStyle: AlvoTecStyle
) : (WidgetListItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(
        itemScope: WidgetListItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        var dirty = changed
        // When the caller leaves the 6 bits of changed unset, the composer is asked whether
        // itemScope changed, and the answer is recorded as 4 (changed) or 2 (same). The 0x30 bits
        // do the same for index, with 32 or 16.
        if ((changed and 6) == 0) {
            dirty = (if (composer.changed(itemScope)) 4 else 2) or changed
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // Masking with 0x93 keeps the 1, 2, 16 and 128 bits. The row is skipped only when 2, 16
        // and 128 are set, 1 is clear and the composer is skipping. An example is dirty 146 with
        // an unchanged scope and index.
        if ((dirty and 0x93) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // index must lie within items; LazyItemsBuilder only passes indexes from 0 up to but not
        // including the list size.
        val index1 = items[index]
        composer.startReplaceableGroup(2123389805)
        val bitmapHeightSmall = WidgetDp.toDp(WidgetSizes.SMALL)
        val bitmapHeightLarge = WidgetDp.fromBytes(WidgetSizes.LARGE)
        val h = maxHeight
        // Narrow widgets show no image; short ones a small image, the rest a large one.
        val height = when {
            java.lang.Float.compare(WidgetDp.toDp(h), bitmapHeightSmall) < 0 -> null
            java.lang.Float.compare(WidgetDp.toDp(h), bitmapHeightSmall) >= 0 &&
                java.lang.Float.compare(WidgetDp.fromBytes(h), bitmapHeightLarge) < 0 ->
                Pair(AppUtils.imageUrl(115, index1.squareImageUrls), DpValue(40f))
            else -> Pair(AppUtils.imageUrl(230, index1.squareImageUrls), DpValue(56f))
        }
        // Only the last row, judged against itemsList, gets 16 of bottom padding. With 3 items,
        // only index 2 is padded.
        val paddedModifier = UiHelpers.paddingOf(
            EmptyModifier,
            bottom = if (index == itemsList.lastIndex) 16f else 0f
        )
        val url = index1.url
        val modifier = Clickables.clickable(paddedModifier, ArticleScaffold.openAction(context, url))
        BackgroundComposables.newsItemRow(
            index1,
            widgetStyle,
            modifier,
            height,
            composer,
            8
        )
        composer.endReplaceableGroup(false)
    }
}
