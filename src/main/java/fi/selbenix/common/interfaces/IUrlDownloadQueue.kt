package fi.selbenix.common.interfaces

import fi.selbenix.common.urldownload.URLDownload

/** A queue that runs downloads made by its factory, reporting to each download's listener. */
interface IUrlDownloadQueue {
    fun getUrlDownloadFactory(): UrlDownloadFactory
    fun queueDownload(download: URLDownload)
}
