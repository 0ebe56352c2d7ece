/*
 * Tests IssueDownload against a local HttpServer: a full download, a resumed download using a
 * Range request, a length that differs from the required one, and an HTTP error. The server serves
 * one 1000-byte archive at /issue.zip and answers 404 for any other path. The download helper
 * starts a download with its own queue and a single-thread executor, records listener calls as
 * strings, and runs the main looper until success or failure.
 */
package fi.selbenix.maggio.reader.loading

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import fi.selbenix.common.urldownload.URLDownloadQueue
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetSocketAddress
import java.net.URL
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class IssueDownloadTest {
    @get:Rule val folder = TemporaryFolder()
    /**
     * Byte i holds i % 251, so a resume that starts at the wrong offset shows up as a content
     * mismatch.
     */
    private val archive = ByteArray(1000) { (it % 251).toByte() }
    /**
     * Port 0 binds a free port; the URLs read it back from the server's address.
     */
    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0).apply {
        // Serves the archive, honouring "Range: bytes=N-"; any other path is 404.
        createContext("/") { exchange ->
            val range = exchange.requestHeaders.getFirst("Range")?.removePrefix("bytes=")?.removeSuffix("-")?.toInt()
            // For "Range: bytes=400-" the body is bytes 400 to 999, 600 bytes in all.
            val body = if (exchange.requestURI.path == "/issue.zip") archive.copyOfRange(range ?: 0, archive.size) else ByteArray(0)
            // 206 answers a range request and 200 a full one.
            val status = if (exchange.requestURI.path != "/issue.zip") 404 else if (range != null) 206 else 200
            // A length of -1 tells HttpExchange that the response has no body.
            exchange.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }

    /**
     * Stops the server at once, with no delay for open exchanges.
     */
    @After fun stop() = server.stop(0)

    private class Events : IssueDownload.Listener() {
        val log = mutableListOf<String>()
        var error: Exception? = null
        // Set by both the success and the failure callback, so the wait loop ends either way.
        var done = false
        override fun issueDownloadReceivedRequiredContentLength(download: IssueDownload, requiredContentLength: Long) { log += "length $requiredContentLength" }
        override fun issueDownloadReceivedResponse(download: IssueDownload, resumed: Boolean, totalBytesReceived: Long) { log += "response $resumed $totalBytesReceived" }
        override fun issueDownloadDidSucceed(download: IssueDownload) { log += "success"; done = true }
        override fun issueDownloadDidFailWithError(download: IssueDownload, e: Exception) { error = e; done = true }
    }

    private fun download(path: String, file: File, requiredLength: Long): Events {
        val queue = URLDownloadQueue("test", ApplicationProvider.getApplicationContext())
        // With a required length of -1 the download reports the length it learns from the
        // response.
        val download = IssueDownload(queue, Executors.newSingleThreadExecutor(), URL("http://localhost:${server.address.port}$path"), file, requiredLength)
        val events = Events()
        download.setListener(events)
        download.startDownload()
        val deadline = System.currentTimeMillis() + 10_000
        while (!events.done && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // Fails here if ten seconds passed with no terminal callback.
        assertTrue("download finished", events.done)
        return events
    }

    @Test
    fun downloadsTheIssueArchiveAndLearnsItsLength() {
        val file = File(folder.root, "issue.zip")
        val events = download("/issue.zip", file, -1)
        // Not resumed, with 0 bytes already on disk, and the length learned from the response is
        // 1000.
        assertEquals(listOf("length 1000", "response false 0", "success"), events.log)
        assertArrayEquals(archive, file.readBytes())
    }

    @Test
    fun resumesAPartialFileFromWhereItStopped() {
        val file = File(folder.root, "issue.zip").apply { writeBytes(archive.copyOf(400)) }
        val events = download("/issue.zip", file, 1000)
        // The 400 bytes already on disk are resumed, and with the length given in advance no
        // length event is logged.
        assertEquals(listOf("response true 400", "success"), events.log)
        assertArrayEquals(archive, file.readBytes())
    }

    @Test
    fun failsOnALengthThatIsNotTheRequiredOneAndOnAnHttpError() {
        // The server sends 1000 bytes where 500 are required.
        val mismatch = download("/issue.zip", File(folder.root, "a.zip"), 500)
        assertTrue(mismatch.error!!.message!!.contains("doesn't match required length 500"))
        val missing = download("/missing.zip", File(folder.root, "b.zip"), -1)
        assertEquals("Received HTTP status code: 404", missing.error!!.message)
    }
}
