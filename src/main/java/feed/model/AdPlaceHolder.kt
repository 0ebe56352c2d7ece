/*
 * Describes one ad slot with separate mobile and tablet placements, optional keywords and filters.
 */
package feed.model

import fi.fenravo.ink.features.common.domain.model.FeedLaneItemFilters

data class AdPlaceHolder(
    override val id: String,
    val mobile: MobileAd,
    val tablet: TabletAd,
    override val filters: FeedLaneItemFilters?,
    val keywords: app.banner.AdKeywords?,
    val useCustomVideoScaling: Boolean
) : Identified
