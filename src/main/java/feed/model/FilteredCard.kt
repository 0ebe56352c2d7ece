/*
 * Card item that passes its title and nullable link to TitledItem and adds nullable filters.
 */
package feed.model

import fi.fenravo.ink.features.common.domain.model.FeedLaneItemFilters

class FilteredCard(
        title: String,
        link: String?,
        override val filters: FeedLaneItemFilters?): TitledItem(title, link)
