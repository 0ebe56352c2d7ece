package feed.model

import fi.fenravo.ink.features.common.domain.model.FeedLaneItemFilters

data class Footer(
    val groupId: String,
    val url: String,
    val isLoading: Boolean,
    override val filters: FeedLaneItemFilters?,
) : Identified {
    /**
     * The prefix keeps a footer id distinct from the header id of the same group.
     */
    val footerId: String = "footer_$groupId"

    override val id: String
        get() = footerId
}

/** The feed code's name for a group footer, the link that loads more items. */
typealias LinkEntry = Footer
