package app.coroutines

import androidx.compose.ui.layout.PinnableContainer.PinnedHandle
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.minutes

class ClearAfterDelay(
    private val state: MutableState<PinnedHandle?>,
) {
    /**
     * When cancelled is true nothing happens, so the held handle stays in place.
     */
    suspend fun run(cancelled: Boolean) {
        if (cancelled) return

        delay(5.minutes)
        // release() runs on the held handle before the state is set to null; if the state is already
        // null, only the null assignment happens.
        state.value?.release()
        state.value = null
    }
}
