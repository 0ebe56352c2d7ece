package feed.model

import fi.fenravo.ink.features.common.domain.model.FeedLaneItemFilters

/** An edition product of the papers page: the url of its edition list, its title and its edition id. */
data class TextModel(
    override val id: String,
    val url: String,
    val title: String,
    val editionId: String,
    override val filters: FeedLaneItemFilters?,
) : Identified
