package feed.model

import fi.fenravo.ink.features.common.domain.model.FeedLaneItemFilters
import kg.d_2

/**
 * A papers lane identified by id, with facsimiles and optional filters.
 */
internal data class PapersCollection(
  override val id: String,
  val title: String,
  val showMoreTitle: String,
  val showMoreUrl: String,
  val facsimiles: d_2,
  override val filters: FeedLaneItemFilters?,
) : Identified
