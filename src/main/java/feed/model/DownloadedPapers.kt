package feed.model

/**
 * Downloaded papers view data: title, sub-pages and submenu top bar actions.
 */
internal data class DownloadedPapers(
  val title: String,
  val subPages: List<Marker>,
  val submenuContextTopBarActions: List<MenuItem2>,
) : Marker
