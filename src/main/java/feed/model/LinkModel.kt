package feed.model

import fi.fenravo.ink.features.common.domain.model.FeedLaneItemFilters

/** A paper product of the papers page: its product id, the url of its issue list and its title. */
data class LinkModel(
    override val id: String,
    val productId: String,
    val url: String,
    val title: String,
    override val filters: FeedLaneItemFilters?,
) : Identified
