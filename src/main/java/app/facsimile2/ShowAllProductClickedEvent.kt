/*
 * ItemType event holding product id, title and URL, printed as ShowAllClicked like
 * ShowAllClickedEvent.
 */
package app.facsimile2

data class ShowAllProductClickedEvent(
    val productId: String,
    val title: String,
    val url: String
) : ItemType {
    override fun toString() = "ShowAllClicked(productId=$productId, title=$title, url=$url)"
}
