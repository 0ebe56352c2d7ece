/*
 * Sends each beacon URL through a caller-supplied function. makeURLDownloading supplies a function
 * that queues a plain URLDownload for each URL. Its listener ignores the outcome, so failed
 * beacons are neither retried nor reported.
 */
package fi.selbenix.common.networking

import fi.selbenix.common.interfaces.IUrlDownloadQueue
import fi.selbenix.common.urldownload.URLDownload
import java.net.URL

class ImpressionBeaconPoster(private val callBeacon: (URL) -> Unit) {
    fun postToBeacons(urls: List<URL>) {
        urls.forEach { callBeacon(it) }
    }

    companion object {
        fun makeURLDownloading(queue: IUrlDownloadQueue): ImpressionBeaconPoster {
            return ImpressionBeaconPoster(fun(url: URL) {
                val download = URLDownload(url, null)
                download.setListener(object : URLDownload.Listener() {
                    override fun onCompletion(download: URLDownload, success: Boolean, exception: Exception?) {
                    }
                })
                queue.queueDownload(download)
            })
        }
    }
}
