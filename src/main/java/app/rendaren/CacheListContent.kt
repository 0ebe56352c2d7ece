/*
 * Builds the body of a news widget from a section state. It reads the header and items, then shows
 * either a head story made from the first item or a plain section header. Which top is shown
 * depends on maxHeight measured against WidgetSizes.SMALL. The remaining items then go to a lazy
 * column. The list builder is kept in the composer's remembered slot, so recompositions with the
 * same inputs reuse the same LazyItemsBuilder.
 */
package app.rendaren

import android.content.Context
import app.article.ArticleScaffold
import androidx.compose.runtime.Composer
import app.feed.FeedLambda
import app.alvotec.WidgetSizes
import feed.model.WidgetNewsItem
import news.widget.AlvoTecUiState
import ui.dp.WidgetDp
import ui.helpers.UiHelpers
import ui.lazy.LazyDsl
import ui.list.WidgetListScope
import ui.shared.util.ScrollBehavior
import ui.widget.EmptyModifier
import ui.widget.ImageComposables

/**
 * Large widgets show the first item as a head story, smaller ones only the section
 * header; the remaining items follow in a lazy column.
 */
class CacheListContent(
    val cache: AlvoTecUiState,
    val maxHeight: Long,
    val widgetStyle: AlvoTecStyle
) : (Any, Composer, Int) -> Unit {
    override fun invoke(
        scope: Any,
        composer: Composer,
        p3: Int
    ) {
        val section = cache
        val header = section.header
        val context = composer.consume(ImageComposables.LocalContext) as Context
        // Both branches use headerClick: the head story for its header and the small layout for
        // the section header. A null header passes a null url here.
        val headerClick = ArticleScaffold.openAction(context, header?.url)
        // The mutable copy lets the head-story branch remove the first item without touching the
        // state's own list. The lazy column then gets only what is left.
        val items = section.items.toMutableList()
        val widgetStyle = widgetStyle
        // The head-story layout needs both checks to hold: toDp of maxHeight must be at least that
        // of SMALL, and fromBytes of maxHeight must be strictly above that of SMALL. Otherwise the
        // header-only branch runs.
        if (java.lang.Float.compare(WidgetDp.toDp(maxHeight), WidgetDp.toDp(WidgetSizes.SMALL)) >= 0 &&
            java.lang.Float.compare(WidgetDp.fromBytes(maxHeight), WidgetDp.fromBytes(WidgetSizes.SMALL)) > 0
        ) {
            // Each branch opens a group with its own key and closes it before the shared list
            // code, so the composer can tell the two layouts apart. Start and end calls must stay
            // paired in both branches.
            composer.startReplaceableGroup(-1229265349)
            // An empty list gives no head story and removes nothing. With items [a, b, c], a
            // becomes the head story and the column gets [b, c].
            val firstItem = if (items.isEmpty()) {
                null
            } else {
                items.removeAt(0)
            } as WidgetNewsItem?
            val url = firstItem
            if (url != null) {
                val firstTitle = header?.title
                val click = ArticleScaffold.openAction(context, url.url)
                FeedLambda.headStory(
                    url,
                    widgetStyle,
                    firstTitle,
                    click,
                    headerClick,
                    null,
                    composer,
                    8
                )
            }
            composer.endReplaceableGroup(false)
        } else {
            composer.startReplaceableGroup(-1228779269)
            val title = header?.title
            val textStyle = widgetStyle.titleTextStyle
            val modifier = UiHelpers.paddingOf(EmptyModifier, 16f, 16f, bottom = 8f)
            // In this branch nothing is removed, so every item, including the first, reaches the
            // lazy column under the header.
            ScrollBehavior.sectionHeader(
                title,
                textStyle,
                widgetStyle.capitalizeSectionText,
                headerClick,
                modifier,
                widgetStyle.backgroundColor,
                composer,
                0,
                0
            )
            composer.endReplaceableGroup(false)
        }
        composer.startReplaceableGroup(-39618075)
        // A new LazyItemsBuilder is built if any of these four inputs changed or nothing is
        // remembered yet. Otherwise the stored one is reused.
        val b1 = composer.changedInstance(items) or
            composer.changed(maxHeight) or
            composer.changedInstance(context) or
            composer.changedInstance(widgetStyle)
        var lambda = composer.rememberedValue()
        if (b1 || lambda == Composer.Empty) {
            lambda = LazyItemsBuilder(
                items,
                maxHeight,
                context,
                widgetStyle
            )
            composer.updateRememberedValue(lambda)
        }
        @Suppress("UNCHECKED_CAST")
        val content = lambda as (WidgetListScope) -> Unit
        composer.endReplaceableGroup(false)
        LazyDsl.LazyColumn(null, 0, content, composer, 0)
    }
}
