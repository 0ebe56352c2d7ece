/*
 * Holds the content item list that ContentItemsSerializer turns into text and back.
 */
package app.article

import feed.model.ContentItem

data class ContentItems(
    val items: ArrayList<ContentItem>
)
