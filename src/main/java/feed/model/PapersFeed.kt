/*
 * Holds one feed: a title, untyped action and item lists, an optional full-page URL, and two
 * optional metadata holders.
 */
package feed.model

import app.serial.MetadataHolder
import kotlinx.collections.immutable.ImmutableList

data class PapersFeed(
    val title: String,
    val actions: ImmutableList<Any?>,
    val items: ImmutableList<Any?>,
    val fullPageUrl: String?,
    val analyticsMetadata: MetadataHolder?,
    val cdpMetadata: MetadataHolder?,
) {
    /**
     * Returns a copy with only the item list replaced, as copy(items = items) would.
     */
    fun withItems(items: ImmutableList<Any?>) = PapersFeed(
        title,
        actions,
        items,
        fullPageUrl,
        analyticsMetadata,
        cdpMetadata,
    )
}
