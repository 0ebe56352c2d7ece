/*
 * ItemType event pairing a uuid with a downloaded flag, printed as ItemLongClicked.
 */
package app.facsimile2

data class ItemLongClickedEvent(
    val uuid: String,
    val downloaded: Boolean
) : ItemType {
    override fun toString() = "ItemLongClicked(uuid=$uuid, downloaded=$downloaded)"
}
