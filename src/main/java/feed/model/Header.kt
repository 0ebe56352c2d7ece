package feed.model

import fi.fenravo.ink.features.common.domain.model.FeedLaneItemFilters

data class Header(
    val groupId: String,
    val title: String?,
    override val filters: FeedLaneItemFilters?,
) : Identified {
    /**
     * Example: groupId "g1" gives "header_g1", never equal to Footer's "footer_g1".
     */
    val headerId: String = "header_$groupId"

    override val id: String
        get() = headerId
}

/** The feed code's name for a group header. */
typealias BannerEntry = Header
