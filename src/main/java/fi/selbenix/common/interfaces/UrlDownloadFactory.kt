package fi.selbenix.common.interfaces

import fi.selbenix.common.urldownload.URLDownload
import java.io.File
import java.net.URL

/** Makes the downloads that a queue runs: into a file, or into memory. */
interface UrlDownloadFactory {
    fun downloadToFile(url: URL, file: File): URLDownload
    fun downloadToMemory(url: URL): URLDownload
}
