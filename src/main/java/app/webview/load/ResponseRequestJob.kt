package app.webview.load

import app.events.GetUserLocation
import app.events.UnknownEvent
import app.solratix.InkWebViewBridge

class ResponseRequestJob(
    private val messageHandler: RemoteConfigSnapshot,
    private val bridge: InkWebViewBridge
) {
    // Asks for the user location and forwards any reply to the bridge
    suspend fun run() {
        // Sends a GetUserLocation request built with default arguments; a reply other than
        // UnknownEvent goes to the bridge.
        val response = messageHandler.handleMessage(GetUserLocation())
        if (response != UnknownEvent.INSTANCE) {
            bridge.emitEvent(response)
        }
    }
}
