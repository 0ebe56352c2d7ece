/*
 * ItemType event pairing an item uuid with a downloaded flag, printed as ItemClicked.
 */
package app.facsimile2

data class ItemClickedDownloadEvent(
    val uuid: String,
    val downloaded: Boolean
) : ItemType {
    override fun toString() = "ItemClicked(uuid=$uuid, downloaded=$downloaded)"
}
