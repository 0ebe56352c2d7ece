package fi.selbenix.common.networking

import android.content.Context
import fi.selbenix.common.interfaces.AppdataNetworking
import fi.selbenix.common.urldownload.URLDownload
import fi.selbenix.common.urldownload.URLDownloadQueue
import java.io.File
import java.net.URL

/** Plain downloads over the platform's HTTP stack, into a file or into memory, run one at a time. */
class AppdataNetworkingImpl(context: Context) : AppdataNetworking {
    private val queue = URLDownloadQueue("fi.selbenix.common.AppdataNetworking", context)

    override fun downloadToFile(url: URL, file: File) = URLDownload(url, file)
    override fun downloadToMemory(url: URL) = URLDownload(url, null)
    override fun queueDownload(download: URLDownload) = queue.queueDownload(download)
}
