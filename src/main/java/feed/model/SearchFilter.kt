/*
 * Groups the period, section and sort-order filters into one Identified feed item, with optional
 * lane filters.
 */
package feed.model

import fi.fenravo.ink.features.common.domain.model.FeedLaneItemFilters

internal data class SearchFilter(
  override val id: String,
  val periodFilter: Filter,
  val sectionFilter: Filter,
  val sortOrderFilter: Filter,
  override val filters: FeedLaneItemFilters?,
) : Identified
