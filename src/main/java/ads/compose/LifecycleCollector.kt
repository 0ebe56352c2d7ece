/*
 * Collects a StateFlow into a produceState scope only while the lifecycle is at least
 * lifecycleState. repeatOnLifecycle cancels collection when the lifecycle drops below that state
 * and starts a new ConditionalCollector when it returns.
 */
package ads.compose

import androidx.compose.runtime.ProduceStateScope
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Lifecycle.State as LifecycleState
import androidx.lifecycle.repeatOnLifecycle
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.StateFlow

class LifecycleCollector<T>(
    val lifecycle: Lifecycle,
    val lifecycleState: LifecycleState,
    val mode: CoroutineContext,
    val flow: StateFlow<T>,
) {
    suspend operator fun invoke(scope: ProduceStateScope<T>) {
        lifecycle.repeatOnLifecycle(lifecycleState) {
            ConditionalCollector(mode, flow, scope).invoke()
        }
    }
}
