/*
 * Holds the arguments of a bridge composable so Compose can invoke it again as a (Composer, Int)
 * lambda. The variant picks the handler: 0 calls BridgeMessageHandler, 1 calls BridgeEventHandler,
 * and any other value calls BridgeRequestHandler, each with the stored bridge, handler and
 * defaults.
 */
package app.webview.load

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.solratix.InkWebViewBridge
import app.ui.bridge.BridgeEventHandler
import app.ui.bridge.BridgeRequestHandler
import app.ui.shared.BridgeMessageHandler

class BridgeInvoker(
    private val webViewBridge: InkWebViewBridge,
    private val handler: (InkWebViewBridge, Nothing) -> Boolean,
    private val changed: Int,
    private val defaults: Int,
    private val variant: Int
) : (Composer, Int) -> Unit {
    // Restarts the bridge composable selected by variant
    override fun invoke(composer: Composer, changedFlags: Int) {
        when (variant) {
            // Each branch sets the lowest bit of the stored changed flags before
            // updateChangedFlags; for example, changed 4 becomes 5.
            0 -> BridgeMessageHandler(webViewBridge, handler, composer, updateChangedFlags(changed or 1), defaults)
            1 -> BridgeEventHandler(webViewBridge, handler, composer, updateChangedFlags(changed or 1), defaults)
            else -> BridgeRequestHandler(webViewBridge, handler, composer, updateChangedFlags(changed or 1), defaults)
        }
    }
}
