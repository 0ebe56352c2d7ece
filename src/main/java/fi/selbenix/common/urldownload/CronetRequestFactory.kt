/*
 * Turns a URLDownload into a Cronet UrlRequest plus its timeout handler, wrapped in a Request.
 * Each call builds a new CronetRequestCallback, with a new CronetRetryHandler that is given this
 * factory unless the caller passes a handler. The builder copies the method and headers, adds a
 * Range header when an existing file can be resumed, and attaches any upload body with a
 * Content-Type. The built request is also stored on the download, and callbacks and upload reads
 * run on requestExecutor.
 */
package fi.selbenix.common.urldownload

import android.annotation.SuppressLint
import fi.selbenix.common.utils.getCaseInsensitive
import org.chromium.net.CronetEngine
import org.chromium.net.UrlRequest
import org.chromium.net.apihelpers.UploadDataProviders
import java.util.concurrent.Executor

class CronetRequestFactory(
    private val engine: CronetEngine,
    private val requestExecutor: Executor,
    private val listener: CronetRequestCompletionListener,
) {

    /**
     * fullFileCheck moves the Range start back by one byte, and overrideUrl replaces download.url
     * for this request only.
     */
    @JvmOverloads
    fun request(
        download: URLDownload,
        retryHandler: CronetRetryHandler? = null,
        fullFileCheck: Boolean = false,
        overrideUrl: String? = null,
    ): Request {
        val timeoutHandler = CronetRequestTimeoutHandler(download)
        val request = cronetRequest(
            download = download,
            retryHandler = retryHandler,
            timeoutHandler = timeoutHandler,
            fullFileCheck = fullFileCheck,
            urlOverride = overrideUrl,
        )
        return Request(
            download,
            request,
            timeoutHandler,
        )
    }

    @Suppress("ktlint:standard:annotation")
    @SuppressLint("NewApi")
    private fun cronetRequest(
        download: URLDownload,
        retryHandler: CronetRetryHandler?,
        timeoutHandler: CronetRequestTimeoutHandler,
        fullFileCheck: Boolean,
        urlOverride: String? = null,
    ): UrlRequest {
        val callback = CronetRequestCallback.callback(
            download = download,
            retryHandler = retryHandler ?: CronetRetryHandler(
                download,
                this,
            ),
            timeoutHandler = timeoutHandler,
            listener = listener,
        )
        val requestBuilder = engine.newUrlRequestBuilder(
            urlOverride ?: download.url.toString(),
            callback,
            requestExecutor,
        )
        requestBuilder.apply {
            setHttpMethod(download.requestMethodString())

            download.requestHeaders?.let {
                // Header entries with a null value are dropped rather than sent.
                for (key in it.keys) {
                    val value = it[key]
                    if (value != null) {
                        addHeader(
                            HeaderUtils.lossyConvertToAscii(key),
                            HeaderUtils.lossyConvertToAscii(value),
                        )
                    }
                }
            }

            val destinationFile = download.destinationFile
            // Resuming applies only to an existing, non-empty destination file when the download
            // allows it.
            if (destinationFile != null && destinationFile.exists() && download.canTryResume()) {
                val fileLength = destinationFile.length()
                // Example: a 500-byte file gives "bytes=500-", or "bytes=499-" on a full-file
                // check; the start value is also stored in rangeBeginValue.
                if (fileLength > 0L) {
                    // When checking for a full file, request from one byte before the end
                    // of the file.
                    val rangeBegin = if (fullFileCheck) {
                        fileLength - 1L
                    } else {
                        fileLength
                    }

                    download.rangeBeginValue = rangeBegin
                    addHeader("Range", "bytes=$rangeBegin-")
                }
            }

            val bytesToUpload = download.bytesToUpload
            if (bytesToUpload != null) {
                // An explicit content-type request header, matched case-insensitively, takes
                // precedence; otherwise download.contentType is used, and failing that,
                // octet-stream.
                val contentTypeHeader =
                    download.requestHeaders?.getCaseInsensitive("content-type")
                if (contentTypeHeader == null) {
                    val contentType = download.contentType
                    if (contentType != null) {
                        addHeader("Content-Type", contentType)
                    } else {
                        // default to binary
                        addHeader("Content-Type", "application/octet-stream")
                    }
                }
                setUploadDataProvider(
                    UploadDataProviders.create(bytesToUpload),
                    requestExecutor,
                )
            }
        }

        val cronetRequest = requestBuilder.build()
        // Each new request replaces download.networkRequest, so the download keeps a handle only
        // to the latest request.
        download.networkRequest = CancelableCronetRequest(cronetRequest)
        return cronetRequest
    }
}
