/*
 * Link item built on TitledItem with nullable filters; the group and accordion items hold lists of
 * these.
 */
package feed.model

import fi.fenravo.ink.features.common.domain.model.FeedLaneItemFilters

class FilteredLink(
        title: String,
        link: String?,
        override val filters: FeedLaneItemFilters?): TitledItem(title, link)
