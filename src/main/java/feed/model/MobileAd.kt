/*
 * Mobile ad placement whose Positioned members map onto its own fields.
 */
package feed.model

import app.collections.ItemList

data class MobileAd(
    override val position: String,
    val sizes: ItemList<String>,
    val videoSizes: VideoSizes,
) : Positioned {
    override val state get() = sizes
    override val action get() = videoSizes
    /**
     * False when the position or the sizes list is empty.
     */
    override val isVisible get() = position.isNotEmpty() && state.isNotEmpty()
}
