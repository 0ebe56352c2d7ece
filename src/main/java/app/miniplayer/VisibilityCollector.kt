package app.miniplayer

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

class VisibilityCollector(
  private val upstream: FlowCollector<Unit>,
  private val stopWhenNotResumed: Boolean,
  private val resumedState: MutableState<*>,
) : FlowCollector<Unit> {

  override suspend fun emit(value: Unit) {
    // Values pass only when the state equals LaneDataWorker.Default.
    val resumed = resumedState.value == LaneDataWorker.Default
    // When stopWhenNotResumed is true, nothing is ever forwarded, whatever the state.
    if (!resumed || stopWhenNotResumed) return
    upstream.emit(value)
  }
}
