/*
 * Header item that has only a title, plus its own nullable filters.
 */
package feed.model

import fi.fenravo.ink.features.common.domain.model.FeedLaneItemFilters

data class BasicHeader(
        val title: String,
        override val filters: FeedLaneItemFilters?): FilterableItem
