// Stand-in for the backend's user-content service (a signed-in user's saved articles and followed tags),
// which can't be had: the stub backend answers its calls under <api path>/user/content. GET of that path
// gives the lists as {"savedAssets": [...], "followedTags": [...]}; PUT and DELETE of .../saved/<id> and
// .../followed/<id> add the id to its list and remove it. It keeps one user's lists, in memory.
package backend

import com.sun.net.httpserver.HttpExchange
import java.util.concurrent.CopyOnWriteArraySet

class UserContentServer {
    val saved = CopyOnWriteArraySet<String>()
    val followed = CopyOnWriteArraySet<String>()

    /** Answers a user-content call; false when the path is none. */
    fun handle(exchange: HttpExchange): Boolean {
        val path = exchange.requestURI.path.trimEnd('/')
        val base = path.indexOf("/user/content").takeIf { it >= 0 } ?: return false
        val rest = path.substring(base + "/user/content".length).trim('/').split('/').filter { it.isNotEmpty() }
        val method = exchange.requestMethod
        when {
            rest.isEmpty() && method == "GET" -> {
                val body = """{"savedAssets":${saved.toJson()},"followedTags":${followed.toJson()}}""".toByteArray()
                exchange.responseHeaders.add("Content-Type", "application/json")
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.write(body)
            }
            rest.size != 2 || rest[0] !in setOf("saved", "followed") -> exchange.sendResponseHeaders(404, -1)
            method !in setOf("PUT", "DELETE") -> exchange.sendResponseHeaders(405, -1)
            else -> {
                val list = if (rest[0] == "saved") saved else followed
                if (method == "PUT") list.add(rest[1]) else list.remove(rest[1])
                exchange.sendResponseHeaders(200, -1)
            }
        }
        return true
    }

    private fun Set<String>.toJson() = joinToString(",", "[", "]") { "\"" + it.replace("\\", "\\\\").replace("\"", "\\\"") + "\"" }
}
