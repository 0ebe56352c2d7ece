package feed.model

import app.serial.MetadataHolder

/**
 * Items are typed Any. nextPageUrl and both metadata holders may be null.
 */
data class EditionsFeed(
    val items: List<Any>,
    val nextPageUrl: String?,
    val analyticsMetadata: MetadataHolder?,
    val cdpMetadata: MetadataHolder?
)
