/*
 * Animates the list to its first item, suspending until done; scope goes unused.
 */
package app.coroutines

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope

class PrefetchJob(
    private val app: LazyListState,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        app.animateScrollToItem(0)
    }
}
