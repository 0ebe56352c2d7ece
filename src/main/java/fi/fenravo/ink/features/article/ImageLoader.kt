package fi.fenravo.ink.features.article

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.http.isSuccess
import logging.AppLogger

/** Downloads the images that [ShareThumbnailProvider] hands out, with the app's HTTP client. */
class ImageLoader(private val httpClient: HttpClient) {
    /**
     * The image at [url] as downloaded; null when the request fails or the server does not answer with a success
     * status (ShareThumbnailProvider then writes no bytes).
     */
    suspend fun defaultLoad(url: String): CommonBitmap? {
        val response = runCatching { httpClient.get(url) }.getOrElse {
            AppLogger.tree.debug("%s", "image download failed (${it.message}): $url")
            return null
        }
        if (!response.status.isSuccess()) {
            AppLogger.tree.debug("%s", "image download failed (code=${response.status}): $url")
            return null
        }
        return CommonBitmap(response.body<ByteArray>())
    }
}

/** A downloaded image; [writeTo] writes its bytes unchanged, so they keep the type the url names. */
class CommonBitmap(private val bytes: ByteArray) {
    fun writeTo(out: java.io.OutputStream) = out.write(bytes)
}
