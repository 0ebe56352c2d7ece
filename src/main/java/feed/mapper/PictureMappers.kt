package feed.mapper

import dto2.Picture

/** The aspect ratio of the picture's square or regular source; no picture is 0. */
fun Picture?.pictureAspectRatio(square: Boolean): Double =
    (if (square) this?.squareSource else this?.source)?.aspectRatio ?: 0.0

/** The urls of the picture's square or regular source by width; none when there is nothing to build them from. */
fun Picture?.pictureSources(square: Boolean): Map<Int, String> =
    (if (square) this?.squareSource else this?.source)?.let { runCatching { it.buildUrlsByWidth() }.getOrNull() }.orEmpty()
