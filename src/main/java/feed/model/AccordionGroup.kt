package feed.model

import fi.fenravo.ink.features.common.domain.model.FeedLaneItemFilters

/**
 * A link item with children.
 * */
data class AccordionGroup(
        val title: String,
        val icon: String,
        val childLinks: List<FilteredLink>,
        override val filters: FeedLaneItemFilters?): FilterableItem {
}
