/*
 * ItemType event holding one uuid, printed as CancelDownloadClicked(uuid=…).
 */
package app.facsimile2

data class CancelDownloadClickedEvent(
    val uuid: String
) : ItemType {
    override fun toString() = "CancelDownloadClicked(uuid=$uuid)"
}
