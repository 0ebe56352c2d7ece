/*
 * A feed entry for one edition, with its content URL, edition id and optional filters.
 */
package feed.model

import fi.fenravo.ink.features.common.domain.model.FeedLaneItemFilters

data class EditionFeedItem(
    override val id: String,
    val title: String,
    val contentUrl: String,
    val editionId: String,
    override val filters: FeedLaneItemFilters?,
) : Identified
