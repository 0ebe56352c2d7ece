/*
 * A feed entry inside a group, pairing a Teaser with a SectionTheme2 as its swipeable content.
 */
package feed.model

import fi.fenravo.ink.features.common.domain.model.FeedLaneItemFilters

data class Item(
    override val id: String,
    val groupId: String,
    val teaser: Teaser,
    val swipeableContent: SectionTheme2,
    override val filters: FeedLaneItemFilters?,
) : Identified
