/*
 * A feed entry for a facsimile product; unlike an edition entry, its title may be null.
 */
package feed.model

import fi.fenravo.ink.features.common.domain.model.FeedLaneItemFilters

data class FacsimileFeedItem(
    override val id: String,
    val title: String?,
    val contentUrl: String,
    val productId: String,
    override val filters: FeedLaneItemFilters?,
) : Identified
