/*
 * Picks an image URL for a requested width from width-keyed URL maps. getImageForWidth prefers
 * regular images and getSquareImageForWidth prefers square ones, each falling back to the other
 * map. Both clamp the width, choose the nearest key with findClosestTo and derive the height from
 * the matching aspect ratio.
 */
package app.ui3

import app.design.teaser.ImageInfo
import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.persistentMapOf
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

data class ImageData(
    val imageUrls: ImmutableMap<Int, String>,
    val squareImageUrls: ImmutableMap<Int, String>,
    val imageAspectRatio: Double,
    val squareImageAspectRatio: Double,
) {
    // Secondary constructor where squareImageUrls defaults to an empty map
    constructor(
        imageUrls: ImmutableMap<Int, String> = persistentMapOf(),
        imageAspectRatio: Double = 1.0,
    ) : this(
        imageUrls = imageUrls,
        squareImageUrls = persistentMapOf(),
        imageAspectRatio = imageAspectRatio,
        squareImageAspectRatio = 1.0,
    )

    /**
     * The returned width is the clamped request, not the chosen key. Example: 2000 clamps to 1920,
     * and an aspect ratio of 1.5 then gives a height of 1280. Ratios below 0.1, including zero or
     * negative ones, are raised to 0.1 so the division stays finite.
     */
    fun getImageForWidth(width: Int): ImageInfo? {
        val targetWidth = max(MIN_WIDTH, min(MAX_WIDTH, width))
        val closestImageWidth = imageUrls.keys.findClosestTo(targetWidth)
        // An empty map yields a null key, which looks up null and sends control to the fallback
        // branch.
        val imageUrl = imageUrls[closestImageWidth]
        return when {
            closestImageWidth != null && imageUrl != null ->
                ImageInfo(
                    width = targetWidth,
                    height = (targetWidth / imageAspectRatio.coerceAtLeast(.1)).toInt(),
                    url = imageUrl,
                )

            else -> {
                // If there are no images in imageUrls, try the squareImageUrls if available
                val closestSquareWidth = squareImageUrls.keys.findClosestTo(targetWidth)
                val squareImageUrl = squareImageUrls[closestSquareWidth]
                if (closestSquareWidth != null && squareImageUrl != null) {
                    ImageInfo(
                        width = targetWidth,
                        height = (targetWidth / squareImageAspectRatio.coerceAtLeast(.1)).toInt(),
                        url = squareImageUrl
                    )
                } else {
                    // No image found
                    null
                }
            }
        }
    }

    /**
     * Same steps as getImageForWidth with the map order reversed. Since map values are non-null,
     * it returns null only when both maps are empty.
     */
    fun getSquareImageForWidth(width: Int): ImageInfo? {
        val targetWidth = max(MIN_WIDTH, min(MAX_WIDTH, width))
        val closestSquareWidth = squareImageUrls.keys.findClosestTo(targetWidth)
        val squareImageUrl = squareImageUrls[closestSquareWidth]
        return when {
            // If we have a square image
            closestSquareWidth != null && squareImageUrl != null -> ImageInfo(
                width = targetWidth,
                height = (targetWidth / squareImageAspectRatio.coerceAtLeast(.1)).toInt(),
                url = squareImageUrl,
            )

            // Fall back to regular image if no square image exists
            else -> {
                val closestRegularWidth = imageUrls.keys.findClosestTo(targetWidth)
                val regularImageUrl = imageUrls[closestRegularWidth]
                if (closestRegularWidth != null && regularImageUrl != null) {
                    ImageInfo(
                        width = targetWidth,
                        height = (targetWidth / imageAspectRatio.coerceAtLeast(.1)).toInt(),
                        url = regularImageUrl
                    )
                } else null
            }
        }
    }

    companion object {
        const val DEFAULT_FLAGS = 0

        init {
            ImageData()
        }

        private const val MIN_WIDTH = 115
        private const val MAX_WIDTH = 1920

        /**
         * Returns null for an empty set. On equal distances the earlier element in iteration order
         * wins: keys 300 then 600 with target 450 give 300.
         */
        fun Set<Int>.findClosestTo(target: Int): Int? {
            val found = iterator().asSequence().reduceOrNull { acc, i ->
                if (abs(target - acc) > abs(target - i)) i else acc
            }
            return found
        }
    }
}
