package fi.selbenix.common.interfaces

/** The network access the library's SDKs share: a download queue that is its own download factory. */
interface AppdataNetworking : IUrlDownloadQueue, UrlDownloadFactory {
    override fun getUrlDownloadFactory(): UrlDownloadFactory = this
}
