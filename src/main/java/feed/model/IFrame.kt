/*
 * A feed entry that embeds a URL, with a flag for whether bridge events are handled.
 */
package feed.model

import fi.fenravo.ink.features.common.domain.model.FeedLaneItemFilters

data class IFrame(
    override val id: String,
    val url: String,
    val handleBridgeEvents: Boolean,
    override val filters: FeedLaneItemFilters?,
) : Identified
