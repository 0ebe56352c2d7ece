/*
 * Banner item that passes title and nullable link to TitledItem, adding nullable filters.
 */
package feed.model

import fi.fenravo.ink.features.common.domain.model.FeedLaneItemFilters

class FilteredBanner(title: String, link: String?, override val filters: FeedLaneItemFilters?): TitledItem(title, link)
