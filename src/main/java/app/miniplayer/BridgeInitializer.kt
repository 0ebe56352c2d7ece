/*
 * Emits a ConfigurePlayerMode event through the web view bridge when invoked; kind picks a branch,
 * and each branch sends the same event.
 */
package app.miniplayer

import app.events.ConfigurePlayerMode
import app.solratix.InkWebViewBridge

class BridgeInitializer(
  private val webViewBridge: InkWebViewBridge,
  private val kind: Int,
) : Function0<Unit> {

  override fun invoke() {
    if (kind == 0) {
      val mode = VideoPlayerMode.Default
      webViewBridge.emitEvent(ConfigurePlayerMode())
    } else {
      val mode = VideoPlayerMode.Default
      webViewBridge.emitEvent(ConfigurePlayerMode())
    }
  }
}
