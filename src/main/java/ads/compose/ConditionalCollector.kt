/*
 * Copies each flow emission into a produceState scope. An empty mode collects in the caller's
 * context; any other mode switches to that context and hands off to StateCollector.
 */
package ads.compose

import androidx.compose.runtime.ProduceStateScope
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

class ConditionalCollector<T>(
    val mode: CoroutineContext,
    val flow: Flow<T>,
    val state: ProduceStateScope<T>,
) {
    suspend operator fun invoke() {
        if (mode == EmptyCoroutineContext) {
            flow.collect { state.value = it }
        } else {
            withContext(mode) {
                StateCollector(flow, state).invoke()
            }
        }
    }
}
