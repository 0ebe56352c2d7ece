/*
 * Tile item that adds an optional icon and nullable filters to TitledItem's title and link.
 */
package feed.model

import fi.fenravo.ink.features.common.domain.model.FeedLaneItemFilters

class FilteredTile(title:String, link:String?, val icon: String?, override val filters: FeedLaneItemFilters?) : TitledItem(title, link)
