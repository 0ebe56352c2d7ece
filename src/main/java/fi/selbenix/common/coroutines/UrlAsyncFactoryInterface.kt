/*
 * Contract for suspending in-memory URL downloads from either a prepared request or a URL string,
 * whose parsing can fail.
 */
package fi.selbenix.common.coroutines

import fi.selbenix.common.rx.URLDownloadMemoryResponse
import fi.selbenix.common.rx.URLDownloadRequest
import java.net.MalformedURLException

interface UrlAsyncFactoryInterface {
    suspend fun makeMemory(request: URLDownloadRequest): URLDownloadMemoryResponse

    @Throws(MalformedURLException::class)
    suspend fun makeMemory(url: String): URLDownloadMemoryResponse
}
