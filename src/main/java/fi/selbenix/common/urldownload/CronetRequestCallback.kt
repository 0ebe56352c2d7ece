/*
 * Drives one Cronet request for a URLDownload, copying its status, headers, progress and outcome
 * onto the download. onResponseStarted either cancels early with a recorded CancelReason or opens
 * an output sink, either a file or an in-memory buffer, and starts the read loop in
 * onReadCompleted. Each terminal callback stops the timeout handler and closes the sink before
 * anything else, and returns silently if the download itself was canceled. A failure goes to the
 * retry handler first, and the download and completion listener hear of it only when no retry is
 * offered.
 */
package fi.selbenix.common.urldownload

import fi.selbenix.common.Log
import fi.selbenix.common.utils.getCaseInsensitive
import org.chromium.net.CronetException
import org.chromium.net.UrlRequest
import org.chromium.net.UrlResponseInfo
import java.io.ByteArrayOutputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.net.URL
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.channels.Channels
import java.nio.channels.WritableByteChannel

class CronetRequestCallback private constructor(
    private val download: URLDownload,
    private val retryHandler: CronetRetryHandler,
    private val timeoutHandler: CronetRequestTimeoutHandler,
    private var listener: CronetRequestCompletionListener,
) : UrlRequest.Callback() {

    /**
     * Running total of body bytes written during this request, used as the progress numerator.
     */
    private var receivedBytes: Long = 0
    /**
     * Comes from the Content-Length header and stays 0 when that header is missing, so progress
     * then reports 0 as the expected total.
     */
    private var contentLength: Long = 0
    private var outputStream: OutputStream? = null
    private var receiveChannel: WritableByteChannel? = null
    /**
     * Set by onResponseStarted just before a deliberate cancel; null in onCanceled means the
     * cancel was not one of these early exits.
     */
    private var cancelReason: CancelReason? = null

    /**
     * onCanceled turns UNSATISFIABLE_RANGE into a failure and the other two reasons into success.
     */
    enum class CancelReason {
        UNSATISFIABLE_RANGE,
        FULL_FILE_ON_DISK,
        SKIP_BODY_DOWNLOAD,
    }

    /**
     * An in-memory buffer is handed to download.downloadedBytes before closing, and a file stream
     * is flushed and closed. A null sink does nothing, so this is harmless on paths where
     * prepareDownload never ran.
     */
    private fun closeOutputStream(outputStream: OutputStream?) {
        if (outputStream is ByteArrayOutputStream) {
            val bytes = outputStream.toByteArray()
            download.downloadedBytes = bytes
            outputStream.close()
        } else if (outputStream is FileOutputStream) {
            outputStream.flush()
            outputStream.close()
        }
    }

    // The response body is written to the destination file if there is one,
    // otherwise it is collected in memory.
    private fun prepareDownload() {
        val destinationFile = download.destinationFile
        val outputStream: OutputStream = if (destinationFile != null) {
            // Append mode keeps bytes already on disk when resuming; onResponseStarted truncates
            // the file afterwards if the response is not a usable partial one.
            FileOutputStream(destinationFile, download.canTryResume())
        } else {
            ByteArrayOutputStream()
        }
        this.outputStream = outputStream
        // The channel lets onReadCompleted write each ByteBuffer straight into the stream.
        receiveChannel = Channels.newChannel(outputStream)
    }

    /**
     * Reads the status, method and headers that onResponseStarted has already stored, so it must
     * only run after those are set.
     */
    private fun shouldDownloadBody(): Boolean =
        download.responseInterceptor.shouldDownloadBody(download.httpStatusCode, download.requestMethod, download.responseHeaders)

    override fun onCanceled(request: UrlRequest?, info: UrlResponseInfo?) {
        timeoutHandler.didComplete()
        closeOutputStream(outputStream)
        if (download.isCanceled) {
            return
        }

        when (cancelReason) {
            // With no reason and no timeout, nothing is reported to the download or the listener.
            null -> {
                // Probably timed out
                if (download.didTimeout()) {
                    onFailed(request, info, TimeoutException())
                }
            }

            CancelReason.UNSATISFIABLE_RANGE -> {
                Log.debug { "Failing request due to unsatisfiable range." }

                // So that the next retry checks whether the full file is on disk
                download.checkForFullFileInNextRetry = true

                onFailed(request, info, UnsatisfiableRangeException())
            }

            // Example: a Content-Length of 1000 reports progress 1000 of 1000 and then success,
            // even though no body bytes were read.
            CancelReason.FULL_FILE_ON_DISK -> {
                // We can call back that download completed,
                // since we already have full file on disk.
                download.onProgressUpdate(
                    byteCount = contentLength,
                    totalBytesExpected = contentLength,
                )

                onSucceeded(request, info)
            }

            CancelReason.SKIP_BODY_DOWNLOAD -> {
                // Body download was skipped, call back that download completed.
                onSucceeded(request, info)
            }
        }
    }

    override fun onFailed(request: UrlRequest?, info: UrlResponseInfo?, error: CronetException) {
        timeoutHandler.didComplete()
        closeOutputStream(outputStream)
        if (download.isCanceled) {
            return
        }
        // When the retry handler returns an action, that action runs instead of reporting, so the
        // listener hears nothing about this attempt.
        val retryRequest = retryHandler.retryRequest(exception = error)
        if (retryRequest != null) {
            retryRequest.invoke()
            return
        }

        Log.debug { "Download failed for URL: ${download.url}" }
        download.notifyListenerOnDownloadComplete(false, error)
        listener.onDownloadCompleted(download)
    }

    override fun onReadCompleted(
        request: UrlRequest?,
        info: UrlResponseInfo?,
        byteBuffer: ByteBuffer?,
    ) {
        timeoutHandler.didRead()
        if (download.isCanceled) {
            request?.cancel()
            return
        }
        (byteBuffer as Buffer?)?.flip()

        // The flip above makes the buffer drainable from 0 up to the point Cronet filled it.
        try {
            // Write errors are logged and rethrown, which Cronet reports as a failure.
            receiveChannel?.write(byteBuffer)
        } catch (e: IOException) {
            Log.error(e)
            throw e
        }

        // After the write, the position equals the bytes drained; for example, a full 64 KiB chunk
        // adds 65536.
        receivedBytes += byteBuffer?.position()?.toLong() ?: 0
        download.onProgressUpdate(receivedBytes, contentLength)

        (byteBuffer as Buffer?)?.clear()
        // clear lets the same buffer be reused, and the next chunk only arrives after read is
        // called again.
        request?.read(byteBuffer)
    }

    override fun onRedirectReceived(
        request: UrlRequest?,
        info: UrlResponseInfo?,
        newLocationUrl: String?,
    ) {
        timeoutHandler.didReceiveResponse()
        if (download.isCanceled) {
            request?.cancel()
            return
        }

        Log.verbose { "Redirect: ${download.url} -> $newLocationUrl" }

        // Missing URLs count as allowed; a disallowed change, such as https to http, throws, and
        // Cronet reports the throw as a failure.
        val isDowngrade = info?.url?.let {
            newLocationUrl?.let { it1 -> !shouldAllowRedirect(URL(it), it1) }
        } ?: false
        if (isDowngrade) {
            throw IOException("HTTP scheme changed, not allowing redirect")
        }

        // If the retry handler builds its own request for this redirect, the current request is
        // canceled and replaced. That cancel reaches onCanceled with no reason set, so nothing is
        // reported for it unless the download has timed out.
        val redirectRequest = retryHandler.cookieRedirectRequest(info, newLocationUrl)
        if (redirectRequest != null) {
            request?.cancel()
            redirectRequest.invoke()
        } else {
            request?.followRedirect()
        }
    }

    override fun onResponseStarted(request: UrlRequest?, info: UrlResponseInfo?) {
        timeoutHandler.didReceiveResponse()
        if (download.isCanceled) {
            request?.cancel()
            return
        }

        // Headers, status, ETag and expected length are stored before any early exit, so the
        // listener sees them even when the body is skipped.
        Log.verbose { "${download.url}: $info" }
        info?.allHeaders?.let {
            download.responseHeaders = HeaderUtils.getFlattenedHeaderFields(it)
        }

        info?.let {
            download.httpStatusCode = it.httpStatusCode
        }

        info?.allHeaders?.getCaseInsensitive("ETag")
            ?.let { download.etag = it.firstOrNull() }

        info?.allHeaders?.getCaseInsensitive("Content-Length")
            ?.let { contentLength = it.firstOrNull()?.toLong() ?: 0 }

        download.expectedContentLength = contentLength

        download.notifyListenerOnReceivedResponse()

        // The checks run in a fixed order: a 416 status first, then a full file on disk, then the
        // interceptor. Each one records its reason before canceling, so onCanceled knows how to
        // finish.
        if (info?.httpStatusCode == 416) {
            cancelReason = CancelReason.UNSATISFIABLE_RANGE
            request?.cancel()
            return
        }
        if (retryHandler.isFullFileOnDisk(contentLength)) {
            cancelReason = CancelReason.FULL_FILE_ON_DISK
            request?.cancel()
            return
        }
        if (!shouldDownloadBody()) {
            cancelReason = CancelReason.SKIP_BODY_DOWNLOAD
            request?.cancel()
            return
        }

        // The sink is opened before the first read, and every read reuses this one 64 KiB direct
        // buffer.
        prepareDownload()
        request?.read(ByteBuffer.allocateDirect(1024 * 64))

        val outputStream = this.outputStream
        if (outputStream is FileOutputStream) {
            // If we can't try to continue downloading our previously downloaded file, we have
            // to overwrite any previously existing file, otherwise responseBytes will be
            // appended to existing file.
            if (!download.canTryResume() || download.httpStatusCode != 206) {
                val fileChannel = outputStream.channel
                fileChannel.truncate(0)
            }
        }

        timeoutHandler.didStartReading()
    }

    /**
     * Also reached from onCanceled for FULL_FILE_ON_DISK and SKIP_BODY_DOWNLOAD, where no sink was
     * opened.
     */
    override fun onSucceeded(request: UrlRequest?, info: UrlResponseInfo?) {
        timeoutHandler.didComplete()
        closeOutputStream(outputStream)
        if (download.isCanceled) {
            return
        }

        Log.debug { "Download completed successfully, URL: ${download.url}, status: ${download.httpStatusCode}" }
        download.notifyListenerOnDownloadComplete(true, null)
        listener.onDownloadCompleted(download)
    }

    //
    // Returns true if the redirect from previousUrl to location keeps the scheme,
    // or changes it from "http" to "https". Otherwise false.
    //
    fun shouldAllowRedirect(previousUrl: URL, location: String?): Boolean {
        val redirectURL = URL(previousUrl, location)

        //
        // Attempt to ensure that the HTTP scheme isn't changing, though don't assume
        // that the protocol is either HTTP or HTTPS.
        //
        val schemesAreOK = (previousUrl.protocol == redirectURL.protocol)

        //
        // Redirects from http to https are allowed.
        //
        val referrerSchemeIsNotSecure = "http" == previousUrl.protocol
        val redirectURLSchemeIsSecure = "https" == redirectURL.protocol

        return schemesAreOK || (referrerSchemeIsNotSecure && redirectURLSchemeIsSecure)
    }

    companion object {
        /**
         * Creates the destination file's parent directory first and returns null if it cannot be
         * created.
         */
        fun callback(
            download: URLDownload,
            retryHandler: CronetRetryHandler,
            timeoutHandler: CronetRequestTimeoutHandler,
            listener: CronetRequestCompletionListener,
        ): CronetRequestCallback? {
            download.destinationFile?.parentFile?.let { parentDir ->
                if (!parentDir.exists()) {
                    val result = parentDir.mkdirs()
                    if (!result) {
                        Log.error { "Could not create parent directory for file at: $parentDir" }
                        return null
                    }
                }
            }

            return CronetRequestCallback(download, retryHandler, timeoutHandler, listener)
        }
    }
}
