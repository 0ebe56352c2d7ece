/*
 * Turns queued, callback-based URL downloads into suspend calls. The string overload builds a
 * request and delegates to the request overload. That overload configures an in-memory download
 * from the request's optional fields and suspends until the listener's completion callback resumes
 * it with a response or an exception. If the coroutine is cancelled, the download is cancelled
 * too.
 */
package fi.selbenix.common.coroutines

import fi.selbenix.common.interfaces.IUrlDownloadQueue
import fi.selbenix.common.rx.URLDownloadMemoryResponse
import fi.selbenix.common.rx.URLDownloadRequest
import fi.selbenix.common.urldownload.URLDownload
import fi.selbenix.common.urldownload.setContentType
import java.net.MalformedURLException
import java.net.URL
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

class UrlAsyncFactory(private val queue: IUrlDownloadQueue) : UrlAsyncFactoryInterface {
    @Throws(MalformedURLException::class)
    override suspend fun makeMemory(url: String): URLDownloadMemoryResponse {
        // URL(url) throws MalformedURLException for an unparseable string before anything is
        // queued.
        return makeMemory(URLDownloadRequest(URL(url)))
    }

    override suspend fun makeMemory(request: URLDownloadRequest): URLDownloadMemoryResponse = suspendCancellableCoroutine { continuation ->
        val d = queue.getUrlDownloadFactory().downloadToMemory(request.url)
        d.setRequestMethod(request.method)
        request.headers?.let {
            for ((key, value) in it) {
                d.setRequestHeader(key, value)
            }
        }
        request.contentType?.let {
            d.setContentType(it)
        }
        request.bytesToUpload?.let {
            d.bytesToUpload = it
        }
        request.timeoutInMilliseconds?.let{
            d.callTimeout = it.toInt()
        }
        d.setListener(object : URLDownload.Listener() {
            override fun onCompletion(download: URLDownload, success: Boolean, e: Exception?) {
                // After cancellation, a late completion is dropped so the continuation is not
                // resumed.
                if (!continuation.isCancelled) {
                    if (success) {
                        continuation.resume(URLDownloadMemoryResponse.make(download))
                    } else {
                        continuation.resumeWithException(Exception("Download failed: ${request.url} - ${e?.localizedMessage}"))
                    }
                }
            }
        })
        // Registering this before queueing ties coroutine cancellation to stopping the download.
        continuation.invokeOnCancellation {
            d.cancel()
        }
        // Queued last, so the listener and cancellation handler are attached before the queue can
        // run it.
        queue.queueDownload(d)
    }
}
