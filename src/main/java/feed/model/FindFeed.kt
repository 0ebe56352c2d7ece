/*
 * Holds a feed's filterable items with optional analyticsMetadata and cdpMetadata holders.
 */
package feed.model

import app.serial.MetadataHolder

data class FindFeed(val items: List<FilterableItem>, val analyticsMetadata: MetadataHolder?, val cdpMetadata: MetadataHolder?) {
}
