/*
 * Marker holding a product id, URL, facsimile UUID and top-bar actions.
 */
package feed.model

data class PapersIssue(
	val productId: String,
	val url: String,
	val facsimileUuidToOpen: String,
	val submenuContextTopBarActions: List<SubmenuContextTopBarAction>,
) : Marker
