/*
 * Value object that pairs a feed document with a map of visible items.
 */
package app.feed

import feed.model.Document

data class VisibleItemsChanged(
    public val feedType: Document,
    public val items: Map<*, *>,
) : DynamicComponent
