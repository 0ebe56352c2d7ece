/*
 * Models one feed page as a Container whose items are themselves Containers, so feeds can nest.
 */
package feed.model

import app.collections.ItemList

data class NewsFeed(
    val title: String = "",
    val actions: ItemList<app.events.TopBarAction> = ItemList(),
    val items: ItemList<Container>,
    val sectionTheme: SectionTheme = SectionTheme.Default,
    val analyticsMetadata: app.serial.MetadataHolder?,
    val cdpMetadata: app.serial.MetadataHolder?,
    val xandrMetadata: app.serial.MetadataHolder? = null,
    val eventRelayViewMetadata: eventrelay.model.OtherViewMetadata? = null,
    val nodeMetadata: NodeMetadata? = null,
    val fullPageUrl: String? = null,
    val nextPageUrl: String? = null,
    val message: Message? = null,
    val swipeableContent: SwipeableContent,
) : Container
