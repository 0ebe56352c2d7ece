/*
 * Drives UrlAsyncFactory.makeMemory against a local echo HTTP server, through a URLDownloadQueue
 * under Robolectric. The first test checks that a POST brings back its status, body and response
 * headers. The second checks that a coroutine cancelled while its request waits behind a stalled
 * download never reaches the server. Each test gets its own server on a free port, stopped after
 * the test.
 */
package fi.selbenix.common.coroutines

import androidx.test.core.app.ApplicationProvider
import app.testing.settle
import com.sun.net.httpserver.HttpServer
import fi.selbenix.common.rx.URLDownloadRequest
import fi.selbenix.common.urldownload.URLDownload
import fi.selbenix.common.urldownload.URLDownloadQueue
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UrlAsyncFactoryTest {
    /**
     * Port 0 lets the system pick a free port, and the real one is read back from
     * server.address.port.
     */
    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0).apply {
        // Answers with the request's method and body, typed as the request's Content-Type.
        createContext("/echo") { exchange ->
            val body = (exchange.requestMethod + " " + exchange.requestBody.readBytes().decodeToString()).toByteArray()
            // Without a request Content-Type the echo answers with "none", so a missing type shows
            // up in the assertion.
            exchange.responseHeaders.add("Content-Type", exchange.requestHeaders.getFirst("Content-Type") ?: "none")
            // The length is the body's byte count, so the client reads exactly the method, a space
            // and the uploaded text.
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }

    @After fun stop() = server.stop(0)

    @Test
    fun makeMemorySendsTheRequestThroughTheQueueAndAnswersWithTheBody() {
        val factory = UrlAsyncFactory(URLDownloadQueue("test", ApplicationProvider.getApplicationContext()))
        val request = URLDownloadRequest(
            URL("http://localhost:${server.address.port}/echo"), URLDownload.RequestMethod.POST,
            contentType = "text/plain", bytesToUpload = "hello".toByteArray(),
        )
        // The queue tells its listeners on the main looper, which the test thread runs.
        val answer = CoroutineScope(Dispatchers.IO).async { factory.makeMemory(request) }
        // Runs the test thread's main looper until the deferred completes, since awaiting first
        // would block the thread the queue's callbacks need.
        settle { answer.isCompleted }
        // The deferred has already completed, so this only unwraps its result or rethrows its
        // failure.
        val response = runBlocking { answer.await() }
        assertEquals(200, response.statusCode)
        assertEquals("POST hello", response.bytes.decodeToString())
        // The server sent "Content-Type", so the lowercase lookup passing shows that header names
        // match regardless of case.
        assertEquals("text/plain", response.responseHeader("content-type"))
    }

    @Test
    fun aRequestCancelledWhileItWaitsInTheQueueIsNeverSent() {
        val queue = URLDownloadQueue("test", ApplicationProvider.getApplicationContext())
        val factory = UrlAsyncFactory(queue)
        val asked = mutableListOf<String>()
        server.createContext("/asked") { exchange ->
            synchronized(asked) { asked += exchange.requestURI.query }
            // A length of -1 sends no body, and the handler only records which request arrived.
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        var last = false
        ServerSocket(0).use { silent ->
            // A request the silent socket never answers holds the queue's one thread for half a second.
            queue.queueDownload(URLDownload(URL("http://localhost:${silent.localPort}/"), null).apply { readTimeout = 500 })
            // Unconfined runs makeMemory on this thread up to its first suspension, so the request
            // is queued before the cancel below.
            val left = CoroutineScope(Dispatchers.Unconfined).async { factory.makeMemory("http://localhost:${server.address.port}/asked?left") }
            left.cancel()
            // This download is queued after the cancelled request, so its completion means the
            // queue has moved past that request.
            queue.queueDownload(URLDownload(URL("http://localhost:${server.address.port}/asked?last"), null).apply {
                setListener(object : URLDownload.Listener() {
                    override fun onCompletion(download: URLDownload, success: Boolean, exception: Exception?) { last = true }
                })
            })
            settle { last }
        }
        // Only "last" reached the server, so the cancelled "left" request was never sent.
        assertEquals(listOf("last"), synchronized(asked) { asked.toList() })
    }
}
