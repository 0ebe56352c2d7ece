/*
 * ItemType event holding a title and an edition path for a show-all action.
 */
package app.facsimile2

data class ShowAllClickedEvent(
    val title: String,
    val editionPath: String
) : ItemType {
    override fun toString() = "ShowAllClicked(title=$title, editionPath=$editionPath)"
}
