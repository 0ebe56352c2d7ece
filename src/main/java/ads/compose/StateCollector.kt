package ads.compose

import app.flow.StateHolder
import kotlinx.coroutines.flow.Flow

class StateCollector<T>(val flow: Flow<T>, val state: StateHolder<T>) {
    /**
     * Suspends until the flow completes, writing every emitted value into the state holder.
     */
    suspend operator fun invoke() {
        flow.collect { state.value = it }
    }
}
