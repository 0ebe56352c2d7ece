/*
 * Builds image URLs whose query string asks for a resized copy of the image, optionally with
 * center-x and center-y parameters set first. Existing width, height, dpr and mode values are
 * replaced rather than duplicated. Results are memoized in an LRU cache keyed by the centered URL,
 * size, mode and scale, so repeated requests skip URL parsing and query rebuilding. URLs that fail
 * to parse are logged and returned unchanged.
 */
package fi.selbenix.common.ui

import androidx.collection.LruCache
import fi.selbenix.common.IntSize
import fi.selbenix.common.Log
import fi.selbenix.common.extensions.QueryKeyValuePair
import fi.selbenix.common.extensions.queryParams
import fi.selbenix.common.networking.queryStringFromQueryParams
import java.net.MalformedURLException
import java.net.URL

object ScaledImageUrlProvider {

    enum class ScaledImageMode {
        CROP,
        FIT,
        STRETCH;

        /**
         * The lowercase value written to the mode query parameter.
         */
        internal val modeString
            get() = when (this) {
                CROP -> "crop"
                FIT -> "fit"
                STRETCH -> "stretch"
            }
    }

    /**
     * Being a data class gives the structural equality and hashing the cache lookup depends on; it
     * holds the already centered URL, so two calls that differ only in center get separate
     * entries.
     */
    data class CoverUrlCacheKey(
        val imageUrl: String,
        val width: Int,
        val height: Int,
        val mode: ScaledImageMode,
        val scale: Int,
    )

    /**
     * The default sizeOf of androidx LruCache counts each entry as 1, so this holds at most 1024
     * URLs before evicting the least recently used one.
     */
    private val urlCache = LruCache<CoverUrlCacheKey, String>(1024)

    /**
     * Returns the scaled URL for an image.
     *
     * @param imageUrl The URL of the image to scale.
     * @param targetSize The target size.
     */
    fun scaledImageUrl(
        imageUrl: String,
        targetSize: IntSize,
        scale: Int,
        mode: ScaledImageMode = ScaledImageMode.STRETCH,
        centerX: Float? = null,
        centerY: Float? = null,
    ): String =
        scaledImageUrl(
            imageUrl = imageUrl,
            width = targetSize.width,
            height = targetSize.height,
            mode = mode,
            scale = scale,
            centerX = centerX,
            centerY = centerY,
        )

    /**
     * Returns the scaled URL for an image.
     *
     * @param width The target width.
     * @param height The target height.
     */
    fun scaledImageUrl(
        imageUrl: String,
        width: Int,
        height: Int,
        mode: ScaledImageMode = ScaledImageMode.STRETCH,
        scale: Int,
        centerX: Float? = null,
        centerY: Float? = null,
    ): String {
        /**
         * Centering happens before the key is built, so the center values are part of what gets
         * cached.
         */
        val centeredImageUrl = centeredImageUrl(imageUrl, centerX, centerY)

        val key = CoverUrlCacheKey(centeredImageUrl, width, height, mode, scale)
        urlCache[key]?.let { cachedUrl ->
            return cachedUrl
        }

        val url = try {
            URL(centeredImageUrl)
        } catch (error: MalformedURLException) {
            // The early return skips the cache, so a malformed URL is parsed and logged again on
            // every call.
            Log.error(error)
            return centeredImageUrl
        }
        val modifiedParams = queryParamsByModifyingOriginalParams(url, width, height, scale, mode)
        val modifiedQueryString = queryStringFromQueryParams(modifiedParams)

        /**
         * Only successfully rebuilt URLs are stored.
         */
        return urlStringByReplacingQuery(url, query = modifiedQueryString).also {
            urlCache.put(key, it)
        }
    }

    /**
     * Other parameters keep their original order and the two center values go at the end, written
     * with Float.toString, so 0.5f becomes "0.5".
     */
    private fun centeredQueryParamsByModifyingOriginalParams(
        url: URL,
        centerX: Float,
        centerY: Float,
    ): List<QueryKeyValuePair> {
        val newParams = url.queryParams()
            .filterNot {
                it.key == "center-x" ||
                    it.key == "center-y"
            }
            .toMutableList()
        newParams.add(QueryKeyValuePair("center-x", centerX.toString()))
        newParams.add(QueryKeyValuePair("center-y", centerY.toString()))
        return newParams
    }

    @Suppress("MagicNumber")
    private fun queryParamsByModifyingOriginalParams(
        url: URL,
        width: Int,
        height: Int,
        dpr: Int,
        mode: ScaledImageMode
    ): List<QueryKeyValuePair> {
        // Existing width, height, dpr and mode values are dropped so the new values replace them
        // instead of appearing twice.
        val newParams = url.queryParams()
            .filterNot {
                // Example: a query of q=1&width=10 with width 200, height 100, dpr 2 and FIT
                // yields the parameters q=1, width=200, height=100, dpr=2, mode=fit, in that
                // order.
                it.key == "width" ||
                    it.key == "height" ||
                    it.key == "dpr" ||
                    it.key == "mode"
            }
            .toMutableList()
        newParams.add(QueryKeyValuePair("width", width.toString()))
        newParams.add(QueryKeyValuePair("height", height.toString()))
        newParams.add(QueryKeyValuePair("dpr", dpr.toString()))
        newParams.add(QueryKeyValuePair("mode", mode.modeString))
        return newParams
    }

    /**
     * With no query, or a blank one, the new query is appended after a "?". Otherwise the original
     * query text is substituted in the full URL string, which leaves the path and fragment in
     * place.
     */
    private fun urlStringByReplacingQuery(url: URL, query: String): String {
        val urlString = url.toString()
        val urlQuery = url.query
        return if (urlQuery.isNullOrBlank()) {
            "${urlString}?$query"
        } else {
            urlString.replace(urlQuery, query)
        }
    }

    /**
     * The URL is changed only when both centerX and centerY are non-null. If either is null, the
     * input is returned as is.
     */
    fun centeredImageUrl(
        imageUrl: String,
        centerX: Float? = null,
        centerY: Float? = null
    ): String =
        centerX?.let { centerX ->
            centerY?.let { centerY ->
                val url = try {
                    URL(imageUrl)
                } catch (error: MalformedURLException) {
                    Log.error(error)
                    // This return leaves centeredImageUrl itself, not just the let block, so the
                    // unparsed input is the result.
                    return imageUrl
                }
                val modifiedParams =
                    centeredQueryParamsByModifyingOriginalParams(url, centerX, centerY)
                val modifiedQueryString = queryStringFromQueryParams(modifiedParams)
                return urlStringByReplacingQuery(url, query = modifiedQueryString)
            }
        } ?: run {
            imageUrl
        }
}
