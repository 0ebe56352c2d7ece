/*
 * Runs NavigatorLaunchCoroutine's filtered flow collection only while the owner's lifecycle is at
 * least CREATED.
 */
package app.miniplayer

import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import app.solratix.InkWebViewBridge
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class LifecycleCollectCoroutine(
  private val lifecycleOwner: LifecycleOwner,
  private val block: () -> Flow<Unit>,
  private val stopWhenNotResumed: Boolean,
  private val resumedState: MutableState<*>,
  private val webViewBridge: InkWebViewBridge,
) {

  suspend fun run(scope: CoroutineScope) {
    // repeatOnLifecycle suspends until the lifecycle is destroyed. It cancels the inner block when
    // the state drops below CREATED and relaunches it on each return, so block is called again
    // each time.
    lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
      NavigatorLaunchCoroutine(this@LifecycleCollectCoroutine.block, stopWhenNotResumed, resumedState, webViewBridge).run(this)
    }
  }
}
