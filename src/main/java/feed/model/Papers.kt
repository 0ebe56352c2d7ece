package feed.model

/**
 * Marker grouping subpages under a title with top bar actions.
 */
data class Papers(
	val title: String,
	val subPages: List<Marker>,
	val submenuContextTopBarActions: List<MenuItem2>,
) : Marker
