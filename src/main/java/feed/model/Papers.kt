/*
 * Marker holding a title, sub-pages and submenu top-bar actions.
 */
package feed.model

data class Papers(
	val title: String,
	val subPages: List<SubPage>,
	val submenuContextTopBarActions: List<SubmenuContextTopBarAction>,
) : Marker
