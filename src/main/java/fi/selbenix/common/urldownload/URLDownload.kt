package fi.selbenix.common.urldownload

import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.SocketTimeoutException
import java.net.URL

/**
 * One HTTP request, its response saved to [destinationFile] or, when that is null, kept in memory.
 * A queue runs it with [execute]; the listener hears of the start, the response, progress and completion.
 * A file download that finds part of its file on disk asks for the rest with a Range header.
 */
class URLDownload(@get:JvmName("getURL") val url: URL, val destinationFile: File?) {
    enum class RequestMethod { GET, POST, PUT, DELETE, HEAD }

    abstract class Listener {
        open fun onStart(download: URLDownload) {}
        open fun onReceivedResponse(download: URLDownload) {}
        open fun onDownloadProgress(download: URLDownload) {}
        open fun onCompletion(download: URLDownload, success: Boolean, exception: Exception?) {}
    }

    private var listener: Listener? = null
    var requestMethod: RequestMethod = RequestMethod.GET
        private set
    var requestHeaders: MutableMap<String, String?>? = null
        private set
    var contentType: String? = null
    var bytesToUpload: ByteArray? = null
    var connectTimeout: Int = 30000
    var readTimeout: Int = 30000
    /** The whole request's time limit in milliseconds; 0 is none. */
    var callTimeout: Int = 0
    private var canTryResume = true

    @Volatile var isCanceled = false
        internal set
    var httpStatusCode: Int = 0
        private set
    var responseHeaders: Map<String, List<String>> = emptyMap()
        private set
    /** The first byte asked for with a Range header, 0 when the whole body was asked for. */
    var rangeBeginValue: Long = 0
    /** The body's length as the response gives it, -1 when unknown. */
    var expectedContentLength: Long = -1
        private set
    var receivedTotalLength: Long = 0
        private set
    /** The body of a download into memory. */
    var downloadedBytes: ByteArray? = null
        private set

    val etag: String? get() = responseHeader("ETag")

    fun setListener(listener: Listener?) { this.listener = listener }
    fun setRequestMethod(method: RequestMethod) { requestMethod = method }
    fun requestMethodString(): String = requestMethod.name
    fun setRequestHeader(name: String, value: String?) {
        (requestHeaders ?: mutableMapOf<String, String?>().also { requestHeaders = it })[name] = value
    }
    fun getRequestHeader(name: String): String? = requestHeaders?.entries?.firstOrNull { it.key.equals(name, true) }?.value
    fun setBearerToken(token: String) = setRequestHeader("Authorization", "Bearer $token")
    fun setCanTryResume(value: Boolean) { canTryResume = value }
    fun canTryResume(): Boolean = canTryResume

    /** The whole length of the file being fetched: what lay on disk before plus the body. */
    fun getExpectedTotalContentLength(): Long = if (expectedContentLength < 0) -1 else rangeBeginValue + expectedContentLength

    fun getResponseAsUTF8String(): String? = downloadedBytes?.toString(Charsets.UTF_8)

    fun responseHeader(name: String): String? =
        responseHeaders.entries.firstOrNull { it.key.equals(name, true) }?.value?.firstOrNull()

    fun cancel() { isCanceled = true }

    /**
     * Runs the request on the calling thread. [post] hands each listener call to the thread the
     * listener is to hear on. Success means the body was read whole, whatever the status code.
     */
    fun execute(post: (() -> Unit) -> Unit) {
        if (isCanceled) return
        httpStatusCode = 0
        receivedTotalLength = 0
        expectedContentLength = -1
        downloadedBytes = null
        post { if (!isCanceled) listener?.onStart(this) }
        var connection: HttpURLConnection? = null
        val deadline = if (callTimeout > 0) System.nanoTime() + callTimeout * 1_000_000L else 0L
        try {
            connection = url.openConnection() as HttpURLConnection
            connection.requestMethod = requestMethodString()
            connection.connectTimeout = if (callTimeout > 0) callTimeout else connectTimeout
            connection.readTimeout = if (callTimeout > 0) callTimeout else readTimeout
            requestHeaders?.forEach { (name, value) -> if (value != null) connection.setRequestProperty(name, value) }
            val existing = destinationFile?.takeIf { canTryResume && it.exists() }?.length() ?: 0L
            rangeBeginValue = existing
            if (existing > 0) connection.setRequestProperty("Range", "bytes=$existing-")
            bytesToUpload?.let { body ->
                if (getRequestHeader("Content-Type") == null) {
                    connection.setRequestProperty("Content-Type", contentType ?: "application/octet-stream")
                }
                connection.doOutput = true
                connection.outputStream.use { it.write(body) }
            }
            httpStatusCode = connection.responseCode
            responseHeaders = connection.headerFields.filterKeys { it != null }
            expectedContentLength = connection.contentLengthLong
            if (httpStatusCode != HttpURLConnection.HTTP_PARTIAL) rangeBeginValue = 0
            post { if (!isCanceled) listener?.onReceivedResponse(this) }
            val input = if (httpStatusCode >= 400) connection.errorStream else connection.inputStream
            val memory = java.io.ByteArrayOutputStream()
            val output: OutputStream = when {
                destinationFile == null || httpStatusCode >= 400 -> memory
                else -> {
                    destinationFile.parentFile?.mkdirs()
                    FileOutputStream(destinationFile, httpStatusCode == HttpURLConnection.HTTP_PARTIAL)
                }
            }
            receivedTotalLength = rangeBeginValue
            input?.use { stream ->
                output.use { out ->
                    val buffer = ByteArray(16384)
                    while (!isCanceled) {
                        val count = stream.read(buffer)
                        if (count < 0) break
                        if (deadline != 0L && System.nanoTime() - deadline > 0) throw SocketTimeoutException("call timed out")
                        out.write(buffer, 0, count)
                        receivedTotalLength += count
                        post { if (!isCanceled) listener?.onDownloadProgress(this) }
                    }
                }
            }
            if (destinationFile == null) downloadedBytes = memory.toByteArray()
            if (isCanceled) return
            post { if (!isCanceled) listener?.onCompletion(this, true, null) }
        } catch (e: Exception) {
            if (!isCanceled) post { if (!isCanceled) listener?.onCompletion(this, false, e) }
        } finally {
            connection?.disconnect()
        }
    }

    companion object {
        /** The URL the text names, or null when it names none. */
        @JvmStatic fun getUrlFromString(text: String?): URL? = try { URL(text) } catch (e: MalformedURLException) { null }
    }
}

/** Sets the Content-Type of the body to upload. */
fun URLDownload.setContentType(type: String?) { contentType = type }
