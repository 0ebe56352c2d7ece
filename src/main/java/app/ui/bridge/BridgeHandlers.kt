package app.ui.bridge

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import app.events.EditConsents
import app.events.RequestSession
import app.solratix.InkWebViewBridge
import app.webview.load.CollectSubscriber
import app.webview.load.FlowStarter
import app.webview.load.rememberMessageHandler

/** While shown, the page's consent edits on [webViewBridge] go to the message handler; [handler] gets first refusal. */
@Composable
fun BridgeEventHandler(
    webViewBridge: InkWebViewBridge,
    handler: (InkWebViewBridge, EditConsents) -> Boolean = { _, _ -> false },
) {
    val messageHandler = rememberMessageHandler() ?: return
    LaunchedEffect(webViewBridge, messageHandler) { CollectSubscriber(webViewBridge, messageHandler, handler).run() }
}

/** While shown, the page's session token requests on [webViewBridge] are answered by the message handler; [handler] gets first refusal. */
@Composable
fun BridgeRequestHandler(
    webViewBridge: InkWebViewBridge,
    handler: (InkWebViewBridge, RequestSession) -> Boolean = { _, _ -> false },
) {
    val messageHandler = rememberMessageHandler() ?: return
    LaunchedEffect(webViewBridge, messageHandler) { FlowStarter(webViewBridge, messageHandler, handler).start() }
}
