package feed.model

import fi.fenravo.ink.features.common.domain.model.FeedLaneItemFilters
import app.ui.helpers2.d_2
import app.ui.helpers2.h_2

/**
 * Cover tile carrying separate image URLs and aspect ratios for regular and square layouts.
 */
data class TalviZo(
    override val id: String,
    val title: String,
    val subtitles: d_2,
    val name: String?,
    val date: String?,
    val url: String,
    val imageAspectRatio: Double,
    val squareImageAspectRatio: Double,
    val imageUrls: h_2,
    val squareImageUrls: h_2,
    override val filters: FeedLaneItemFilters?,
) : Identified
