/*
 * Bundles a titled list of facsimile issues with optional month availability and metadata.
 */
package feed.model

data class FacsimileFeed(
    val title: String,
    val items: List<FacsimileInfo>,
    val fullPageUrl: String?,
    val availability: List<MonthAvailability>?,
    val analyticsMetadata: app.serial.MetadataHolder?,
    val cdpMetadata: app.serial.MetadataHolder?
)
