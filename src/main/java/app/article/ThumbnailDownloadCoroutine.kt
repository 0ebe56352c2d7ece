/*
 * Fetches the image bytes for one URL with the provider's lazily held HTTP client and returns
 * them, logging the status either way. A non-success status yields null rather than an exception.
 * Errors thrown by the request itself propagate to whoever awaits the result.
 */
package app.article

import app.log.Logger
import logging.AppLogger
import fi.fenravo.ink.features.article.ShareThumbnailProvider
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.http.isSuccess
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

// Downloads the image at [imageUrl]; yields null when the server does not answer with a success status.
class ThumbnailDownloadCoroutine(
    private val provider: ShareThumbnailProvider,
    private val imageUrl: String,
    continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> ByteArray? {
    override suspend fun invoke(scope: CoroutineScope): ByteArray? {
        val response = provider.lazyDependencies.value.get(imageUrl)
        if (!response.status.isSuccess()) {
            Logger.level
            AppLogger.tree.debug("%s", "image download failed (code=${response.status}): $imageUrl")
            return null
        }
        Logger.level
        AppLogger.tree.debug("%s", "image downloaded successfully (code=${response.status}): $imageUrl")
        // The body is read as a ByteArray only after the success check has passed.
        return response.body<ByteArray>()
    }
}
