package feed.model

import app.serial.MetadataHolder

/**
 * nextPageUrl and both metadata holders may be null.
 */
data class EditionsFeed(
    val items: List<EditionInfo>,
    val nextPageUrl: String?,
    val analyticsMetadata: MetadataHolder?,
    val cdpMetadata: MetadataHolder?
)
