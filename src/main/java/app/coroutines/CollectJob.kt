package app.coroutines

import androidx.compose.ui.layout.PinnableContainer.PinnedHandle
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.collectLatest

class CollectJob(
    private val source: (() -> Boolean)?,
    private val state: MutableState<PinnedHandle?>,
) {
    /**
     * Does nothing if there is no source, or if the state holds no handle when run starts.
     */
    suspend fun run() {
        val src = source ?: return
        // A new value restarts the pending delay before the held handle is cleared.
        if(state.value != null)
            snapshotFlow(src)
            .collectLatest {
                // collectLatest cancels the previous five-minute wait whenever the source emits a
                // new value.
                ClearAfterDelay(state).run(it)
            }
    }
}
