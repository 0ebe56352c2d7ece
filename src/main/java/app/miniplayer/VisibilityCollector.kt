package app.miniplayer

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

class VisibilityCollector(
  private val upstream: FlowCollector<Unit>,
  private val stopWhenNotResumed: Boolean,
  private val resumedState: MutableState<*>,
) : FlowCollector<Unit> {

  override suspend fun emit(value: Unit) {
    // The state counts as resumed when it equals VideoPlayerMode.Default.
    val resumed = resumedState.value == VideoPlayerMode.Default
    // When stopWhenNotResumed is true, values are held back while not resumed.
    if (stopWhenNotResumed && !resumed) return
    upstream.emit(value)
  }
}
