/*
 * Declares what an implementer supplies: visibility, video sizes, an item list and a position
 * string.
 */
package feed.model

import app.collections.ItemList

interface Positioned {
    val isVisible: Boolean

    val action: VideoSizes

    val state: ItemList<*>

    val position: String
}
