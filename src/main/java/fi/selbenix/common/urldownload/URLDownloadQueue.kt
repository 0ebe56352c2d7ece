package fi.selbenix.common.urldownload

import android.content.Context
import android.os.Handler
import android.os.Looper
import fi.selbenix.common.interfaces.IUrlDownloadQueue
import fi.selbenix.common.interfaces.UrlDownloadFactory
import java.io.File
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs its downloads one at a time on a thread of its own, named [name]; listeners hear on the main
 * thread. A download queued again runs again.
 */
class URLDownloadQueue @JvmOverloads constructor(
    val name: String,
    context: Context,
    private val factory: UrlDownloadFactory = DefaultFactory,
) : IUrlDownloadQueue {
    private val mainHandler = Handler(Looper.getMainLooper())
    private val executor: ExecutorService = Executors.newSingleThreadExecutor { Thread(it, name) }

    override fun getUrlDownloadFactory(): UrlDownloadFactory = factory

    override fun queueDownload(download: URLDownload) {
        // Queuing clears an earlier cancel; a cancel while it waits here keeps it from running.
        download.isCanceled = false
        executor.execute { download.execute { mainHandler.post(it) } }
    }

    private object DefaultFactory : UrlDownloadFactory {
        override fun downloadToFile(url: URL, file: File) = URLDownload(url, file)
        override fun downloadToMemory(url: URL) = URLDownload(url, null)
    }
}
