/*
 * Front page data: path, title, subsections, top-bar actions, optional cover ad URL.
 */
package feed.model

data class FrontPage(
	val path: String,
	val title: String,
	val subSections: List<SubSection>,
	val submenuContextTopBarActions: List<SubmenuContextTopBarAction>,
	val coverAdUrl: String?,
) : Marker
