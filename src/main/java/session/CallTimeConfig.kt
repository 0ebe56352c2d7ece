package session

/**
 * Config of the HTTP client's call-time plugin: [postReceiveHandler] gets each response's time in
 * ms (from sending the request) and its url.
 */
class CallTimeConfig {
    var postReceiveHandler: (Long, String) -> Any? = { _, _ -> }
}
