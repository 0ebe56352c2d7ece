/*
 * A feed entry with a title, subtitles, an optional name and date, a link, and image URLs at two
 * aspect ratios.
 */
package feed.model

import fi.fenravo.ink.features.common.domain.model.FeedLaneItemFilters
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableMap

/**
 * imageUrls is keyed by Double and squareImageUrls by Int, and the URL values in both maps may be
 * null.
 */
data class TalviZo(
    override val id: String,
    val title: String,
    val subtitles: ImmutableList<String>,
    val name: String?,
    val date: String?,
    val url: String,
    val imageAspectRatio: Double,
    val squareImageAspectRatio: Double,
    val imageUrls: ImmutableMap<Double, String?>,
    val squareImageUrls: ImmutableMap<Int, String?>,
    override val filters: FeedLaneItemFilters?,
) : Identified
