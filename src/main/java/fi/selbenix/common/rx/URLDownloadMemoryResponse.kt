package fi.selbenix.common.rx

import java.net.URL
import fi.selbenix.common.urldownload.URLDownload

/** A finished download held in memory: its status, response headers and body. */
class URLDownloadMemoryResponse(
    val url: URL,
    val statusCode: Int,
    val headers: Map<String, List<String>>,
    val bytes: ByteArray,
) {
    /** The first value of header [name] (any case), or null. */
    fun responseHeader(name: String): String? =
        headers.entries.firstOrNull { it.key.equals(name, ignoreCase = true) }?.value?.firstOrNull()

    companion object {
        /** The response of a completed in-memory [download] (an empty body when it had none). */
        @JvmStatic
        fun make(download: URLDownload) = URLDownloadMemoryResponse(
            download.url, download.httpStatusCode, download.responseHeaders, download.downloadedBytes ?: ByteArray(0),
        )
    }
}
