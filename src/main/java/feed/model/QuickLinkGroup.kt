/*
 * Group of FilteredLink entries with no title, carrying its own nullable filters.
 */
package feed.model

import fi.fenravo.ink.features.common.domain.model.FeedLaneItemFilters

data class QuickLinkGroup(
        val links: List<FilteredLink>,
        override val filters: FeedLaneItemFilters?): FilterableItem
