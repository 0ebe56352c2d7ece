/*
 * Suspends while collecting the flow, writing each emitted value into the produceState scope's
 * value.
 */
package ads.compose

import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.flow.Flow

class StateCollector<T>(val flow: Flow<T>, val state: ProduceStateScope<T>) {
    suspend operator fun invoke() {
        flow.collect { state.value = it }
    }
}
