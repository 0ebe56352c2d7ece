/*
 * Downloaded-papers content plus the UUID of the facsimile to open, as a Marker.
 */
package feed.model

public data class DownloadedPapersIssue(
  val title: String,
  val facsimileUuidToOpen: String,
  val subPages: List<SubPage>,
  val submenuContextTopBarActions: List<SubmenuContextTopBarAction>,
) : Marker
