// Stand-in for the SPNS push server (the push SDK's API), which can't be had: the stub backend answers
// its calls under /spns/. A registration without a device secret (PUT /spns/sync/<service type>) gets a
// new device secret in the X-SPNS-Device-Secret header; a device's later sync (PUT /spns/sync/<secret>),
// its delivery statistics (POST /spns/delivery/<secret>) and pings (GET /spns/ping/<secret>) are kept in
// [received]; an unknown secret is not found. Other paths are the backend's files.
package backend

import com.sun.net.httpserver.HttpExchange
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class PushServer {
    data class Request(val method: String, val path: String, val body: String)

    /** The registered devices' secrets with their last registration body. */
    val devices = ConcurrentHashMap<String, String>()
    val received = CopyOnWriteArrayList<Request>()

    /** Answers a push API call; false when the path is none. */
    fun handle(exchange: HttpExchange): Boolean {
        val parts = exchange.requestURI.path.trim('/').split('/')
        if (parts.size != 3 || parts[0] != "spns" || parts[1] !in setOf("sync", "delivery", "ping")) return false
        val body = exchange.requestBody.readBytes().decodeToString()
        val call = parts[1] to exchange.requestMethod
        val secret = parts[2]
        when {
            call == ("sync" to "PUT") && !devices.containsKey(secret) -> {
                val newSecret = UUID.randomUUID().toString()
                devices[newSecret] = body
                exchange.responseHeaders.add("X-SPNS-Device-Secret", newSecret)
                exchange.sendResponseHeaders(201, -1)
            }
            call !in setOf("sync" to "PUT", "delivery" to "POST", "ping" to "GET") -> exchange.sendResponseHeaders(405, -1)
            !devices.containsKey(secret) -> exchange.sendResponseHeaders(404, -1)
            else -> {
                if (parts[1] == "sync") devices[secret] = body
                received += Request(exchange.requestMethod, exchange.requestURI.path, body)
                exchange.sendResponseHeaders(200, -1)
            }
        }
        return true
    }
}
