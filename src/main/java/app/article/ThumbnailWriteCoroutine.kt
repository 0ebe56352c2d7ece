/*
 * Streams a share thumbnail into a file descriptor. Concurrent writes for the same URL reuse one
 * Deferred download held in the provider's cache. The cache entry is removed once this write
 * finishes, whether it succeeded or failed.
 */
package app.article

import android.os.ParcelFileDescriptor
import logging.AppLogger
import fi.fenravo.ink.features.article.ShareThumbnailProvider
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

// Writes the thumbnail for [url] into [descriptor], sharing one download per url while it is in flight.
class ThumbnailWriteCoroutine(
    private val provider: ShareThumbnailProvider,
    private val url: String,
    private val descriptor: ParcelFileDescriptor,
    continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val fd = descriptor
        val imageUrl = url
        val owner = provider
        val writeResult = runCatching {
            val deferred = owner.cache[imageUrl]
                ?: owner.scopeProvider.value.backgroundScope().async(block = ThumbnailDownloadCoroutine(owner, imageUrl, null)).also { owner.cache[imageUrl] = it }
            val bytes = deferred.await()
            // A null result from a non-success status turns into an exception here and takes the
            // same failure path as network errors.
            require(bytes != null) { "Failed requirement." }
            ParcelFileDescriptor.AutoCloseOutputStream(fd).use { it.write(bytes) }
        }
        val error = writeResult.exceptionOrNull()
        if (error != null) {
            // On success, AutoCloseOutputStream has already closed the descriptor; on failure, it
            // is closed here.
            descriptor.close()
            AppLogger.tree.error(error, "Failed to provide thumbnail " + error.message)
        }
        owner.cache.remove(imageUrl)
    }
}
