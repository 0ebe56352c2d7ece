/*
 * A titled lane of facsimiles with a show-more title and URL, exposed as an Identified item whose
 * lane filters may be null.
 */
package feed.model

import fi.fenravo.ink.features.common.domain.model.FeedLaneItemFilters
import kotlinx.collections.immutable.ImmutableList

internal data class PapersCollection(
  override val id: String,
  val title: String,
  val showMoreTitle: String,
  val showMoreUrl: String,
  val facsimiles: ImmutableList<FacsimileInfo>,
  override val filters: FeedLaneItemFilters?,
) : Identified
