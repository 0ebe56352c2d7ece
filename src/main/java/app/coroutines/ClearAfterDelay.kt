package app.coroutines

import G.L_2
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.minutes

class ClearAfterDelay(
    private val state: MutableState<L_2?>,
) {
    /**
     * When cancelled is true nothing happens, so the held handle stays in place.
     */
    suspend fun run(cancelled: Boolean) {
        if (cancelled) return

        delay(5.minutes)
        // c() runs on the held handle before the state is set to null; if the state is already
        // null, only the null assignment happens.
        state.value?.c()
        state.value = null
    }
}
