/*
 * Downloaded-papers screen content: a title, subpages and top-bar actions, as a Marker.
 */
package feed.model

internal data class DownloadedPapers(
  val title: String,
  val subPages: List<SubPage>,
  val submenuContextTopBarActions: List<SubmenuContextTopBarAction>,
) : Marker
