package feed.model

import app.serial.MetadataHolder
import app.ui.helpers2.d_2

data class PapersFeed(
    val title: String,
    val actions: d_2,
    val items: d_2,
    val fullPageUrl: String?,
    val analyticsMetadata: MetadataHolder?,
    val cdpMetadata: MetadataHolder?,
) {
    /**
     * Keeps every field but items; has the same effect as copy(items = items).
     */
    fun withItems(items: d_2) = PapersFeed(
        title,
        actions,
        items,
        fullPageUrl,
        analyticsMetadata,
        cdpMetadata,
    )
}
