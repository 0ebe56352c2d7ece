/*
 * Builds a flow from block and collects it, passing each value to an ActionEmitter on the bridge
 * unless VisibilityCollector holds it back.
 */
package app.miniplayer

import androidx.compose.runtime.MutableState
import app.solratix.InkWebViewBridge
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class NavigatorLaunchCoroutine(
  private val block: () -> Flow<Unit>,
  private val stopWhenNotResumed: Boolean,
  private val resumedState: MutableState<*>,
  private val webViewBridge: InkWebViewBridge,
) {

  suspend fun run(scope: CoroutineScope) {
    val flow = block.invoke()
    val collector = VisibilityCollector(ActionEmitter(webViewBridge, 0), stopWhenNotResumed, resumedState)
    // collect suspends until the flow completes or the coroutine is cancelled.
    flow.collect(collector)
  }
}
