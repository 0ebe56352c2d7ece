/*
 * Titled item with an optional icon that groups FilteredLink children; the group's filters are
 * separate from each child's.
 */
package feed.model

import fi.fenravo.ink.features.common.domain.model.FeedLaneItemFilters

class FilteredLinkGroup(title: String, link: String?, val icon: String?, val links: List<FilteredLink>, override val filters: FeedLaneItemFilters?) : TitledItem(title, link)
