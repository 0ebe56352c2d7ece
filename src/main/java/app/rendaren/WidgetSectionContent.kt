/*
 * Lays out one news item as a section block: a header, the item's title and its date with a paid
 * indicator, plus an image beside them when one exists. The row form wraps a new instance of the
 * column form as remembered column content, so invoking kind 1 leads to kind 0 being composed
 * inside it. Both forms carry the same four fields and differ only in kind.
 */
package app.rendaren

import androidx.compose.runtime.Composer
import app.util.AppUtils
import feed.model.WidgetNewsItem
import ui.actions.ClickAction
import ui.basics.LayoutComposables
import ui.blocks.ComposableBlocks
import ui.column.ColumnLayout
import ui.helpers.UiHelpers
import ui.layout.WidthSpec
import ui.shared.util.ScrollBehavior
import ui.units.ExpandedSize
import ui.widget.EmptyModifier

/**
 * Kind 0 fills a column with the section header, item title and date line.
 * Kind 1 lays out a row holding that column plus an optional item image.
 */
class WidgetSectionContent : (Any, Composer, Int) -> Unit {

    val widgetStyle: AlvoTecStyle
    val title: String?
    val item: WidgetNewsItem
    val clickAction: ClickAction
    /**
     * Which constructor runs decides kind, and the two differ only in parameter order. Passing
     * widgetStyle first gives 0, and passing item first gives 1.
     */
    val kind: Int

    constructor(
        widgetStyle: AlvoTecStyle,
        title: String?,
        clickAction: ClickAction,
        item: WidgetNewsItem,
    ) {
        this.kind = 0
        this.widgetStyle = widgetStyle
        this.title = title
        this.clickAction = clickAction
        this.item = item
    }

    constructor(
        item: WidgetNewsItem,
        widgetStyle: AlvoTecStyle,
        title: String?,
        clickAction: ClickAction,
    ) {
        this.kind = 1
        this.item = item
        this.widgetStyle = widgetStyle
        this.title = title
        this.clickAction = clickAction
    }

    override fun invoke(scope: Any, composer: Composer, changed: Int) {
        if (kind == 0) {
            val modifier = UiHelpers.paddingOf(EmptyModifier, 16f, 16f)
            val widgetStyle = widgetStyle
            // This header gets 16 padding on both given sides, no tint, and 64 as its last flags
            // argument. The header in CacheListContent passes 0 there instead.
            ScrollBehavior.sectionHeader(
                title,
                widgetStyle.titleTextStyle,
                widgetStyle.capitalizeSectionText,
                clickAction,
                modifier,
                null,
                composer,
                0,
                64
            )
            val item = item
            val text = item.title
            val titleModifier = UiHelpers.paddingOf(EmptyModifier, 16f, 8f, 8f)
            ScrollBehavior.itemTitle(
                text,
                widgetStyle.itemTitleTextStyle,
                titleModifier,
                composer,
                0,
                0
            )
            // UiHelpers.paidData turns the item's paidIndicator into the paid data that goes to
            // the date line, together with the widget's paid icon tint and text style.
            val paidIndicator = UiHelpers.paidData(item.paidIndicator)
            val dateModifier = UiHelpers.paddingOf(EmptyModifier, 16f, 5f, 8f)
            ScrollBehavior.itemDate(
                item.displayDate,
                widgetStyle.displayDateTextStyle,
                widgetStyle.paidIconTintColor,
                widgetStyle.paidIconTextStyle,
                dateModifier,
                paidIndicator,
                composer,
                0,
                0
            )
        } else {
            // The column takes its width from ExpandedSize. Its content is remembered under a
            // fixed key and built with the widgetStyle-first constructor, so it composes the kind
            // 0 content.
            val columnModifier = WidthSpec(ExpandedSize)
            ColumnLayout.column(
                columnModifier,
                0,
                0,
                ComposableBlocks.remembered(
                    composer,
                    1722676112,
                    WidgetSectionContent(widgetStyle, title, clickAction, item)
                ),
                composer,
                3072
            )
            val item = item
            // The image URL is requested for 320. A null or empty result leaves the row with only
            // the column.
            val s = AppUtils.imageUrl(320, item.squareImageUrls)
            if (s != null && s.length != 0) {
                // The image box gets 16 of top padding. Its content is an ImageContent for the
                // URL, remembered under its own key.
                LayoutComposables.box(
                    UiHelpers.paddingOf(EmptyModifier, top = 16f),
                    null,
                    ComposableBlocks.remembered(composer, -1429297069, ImageContent(s, 0)),
                    composer,
                    384,
                    2
                )
            }
        }
    }
}
