package feed.model

import fi.fenravo.ink.features.common.domain.model.FeedLaneItemFilters

/**
 * A ticker of the feed: one headline that links to its article, drawn in its theme; brand and type
 * are the event relay's target brand and source of its impressions.
 */
data class TickerEntry(
    override val id: String,
    val headline: String,
    val url: String,
    override val filters: FeedLaneItemFilters?,
    val brand: String?,
    val type: String?,
    val theme: SectionTheme,
) : Identified
