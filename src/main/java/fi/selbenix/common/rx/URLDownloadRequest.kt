package fi.selbenix.common.rx

import fi.selbenix.common.urldownload.URLDownload
import java.net.URL

/** What to fetch: the URL, method, headers, body with its content type, and an optional call timeout. */
data class URLDownloadRequest @JvmOverloads constructor(
    val url: URL,
    val method: URLDownload.RequestMethod = URLDownload.RequestMethod.GET,
    val headers: Map<String, String?>? = null,
    val contentType: String? = null,
    val bytesToUpload: ByteArray? = null,
    val timeoutInMilliseconds: Long? = null,
)
