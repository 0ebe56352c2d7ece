// Stand-in for the news backend (feed, articles, config), which can't be had: a small HTTP server on
// the loopback interface that serves the JSON files of the data folder it is given, each under its
// path relative to that folder (GET /config/remote-config.json reads <data>/config/remote-config.json;
// an .sqlite3 file goes as application/vnd.sqlite3, an .html page as text/html). A query's parameter may have
// a file of its own: GET /api/editions/al/ilta?from=2024-05-01 reads <data>/api/editions/al/ilta@from=2024-05-01
// when there is one, else <data>/api/editions/al/ilta.
// The app's string setting `backend_url` points the app at it. The push server's calls are PushServer's,
// the user-content service's (saved articles, followed tags) UserContentServer's.
// Run: StubBackend(File("data"), 18080).start(), or main(arrayOf("data", "18080")).
package backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

class StubBackend(private val dataDir: File, private val port: Int = 0) {
    private var server: HttpServer? = null

    /** The push server's calls under /spns/. */
    val push = PushServer()

    /** The user-content service's calls under <api path>/user/content. */
    val userContent = UserContentServer()

    /** The port it listens on, once started. */
    val boundPort: Int get() = server?.address?.port ?: -1

    fun start(): StubBackend = apply {
        val root = dataDir.canonicalFile
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
            createContext("/") { exchange -> exchange.use { if (!push.handle(it) && !userContent.handle(it)) serve(root, it) } }
            start()
        }
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun serve(root: File, exchange: HttpExchange) {
        if (exchange.requestMethod != "GET") {
            return exchange.sendResponseHeaders(405, -1)
        }
        val path = exchange.requestURI.path.trimStart('/')
        val file = (exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.map { File(root, "$path@$it") }
            .firstOrNull { it.isFile } ?: File(root, path)).canonicalFile
        // Paths that leave the data folder, folders and missing files are not found.
        if (!file.path.startsWith(root.path + File.separator) || !file.isFile) {
            return exchange.sendResponseHeaders(404, -1)
        }
        val body = file.readBytes()
        // API paths such as /api/json/v1/al/nodePage have no extension: they are JSON too.
        val type = when (file.extension) { "json", "" -> "application/json"; "sqlite3" -> "application/vnd.sqlite3"; "html" -> "text/html"; else -> "text/plain" }
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.write(body)
    }
}

fun main(args: Array<String>) {
    val backend = StubBackend(File(args.getOrElse(0) { "data" }), args.getOrElse(1) { "18080" }.toInt()).start()
    println("stub backend on http://localhost:${backend.boundPort}/ serving ${File(args.getOrElse(0) { "data" }).absolutePath}")
}
