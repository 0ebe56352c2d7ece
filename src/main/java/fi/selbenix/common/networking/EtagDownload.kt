/*
 * Runs a conditional HTTP download: download() sends the delegate's stored etag as If-None-Match,
 * queues the request and, on completion, classifies the status through result(). A successful 200
 * or 206 stores the new etag on the delegate, 304 reports NOT_MODIFIED, and anything else is
 * logged and reported as FAILED. Each instance allows one download in flight at a time.
 */
package fi.selbenix.common.networking

import fi.selbenix.common.Log
import fi.selbenix.common.interfaces.IUrlDownloadQueue
import fi.selbenix.common.urldownload.URLDownload
import java.net.HttpURLConnection

class EtagDownload(private val download: URLDownload, private val downloadQueue: IUrlDownloadQueue) {
    interface Delegate {
        var etag: String?
        fun onDownloadCompleted(download: URLDownload, result: Result)
    }
    enum class Result {SUCCESS, NOT_MODIFIED, FAILED}
    private var isDownloading: Boolean = false

    fun download(delegate: Delegate) {
        // A call made while a download is still in flight is dropped, and its delegate is never
        // called back.
        if (isDownloading) { return }
        val oldEtag = delegate.etag
        download.setRequestHeader("If-None-Match", oldEtag)
        download.setCanTryResume(false)
        download.setListener(object : URLDownload.Listener() {
            override fun onCompletion(completedDownload: URLDownload, success: Boolean, exception: Exception?) {
                isDownloading = false
                val result = result(completedDownload, success)
                // Only a successful body replaces the stored etag, so a 304 keeps the old value
                // for the next request.
                if (result == Result.SUCCESS) { delegate.etag = completedDownload.etag }
                if (result == Result.FAILED) { Log.error(exception ?: Exception("Unknown error in download. HTTP status code: ${completedDownload.httpStatusCode}")) }
                delegate.onDownloadCompleted(completedDownload, result)
            }
        })
        isDownloading = true
        downloadQueue.queueDownload(download)
    }

    companion object {
        fun result(download: URLDownload, success: Boolean): Result {
            val ok200 = download.httpStatusCode == HttpURLConnection.HTTP_OK
            val ok206 = download.httpStatusCode == HttpURLConnection.HTTP_PARTIAL
            val okEtag = download.httpStatusCode == HttpURLConnection.HTTP_NOT_MODIFIED
            // The 304 branch does not check success, so status 304 gives NOT_MODIFIED even when
            // success is false, while 200 with success false gives FAILED.
            return if (success && (ok200 || ok206)) { Result.SUCCESS }
                   else if (okEtag) { Result.NOT_MODIFIED }
                   else { Result.FAILED }
        }
    }
}
