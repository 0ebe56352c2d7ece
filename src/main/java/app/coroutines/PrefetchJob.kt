package app.coroutines

import E.E_2
import kotlinx.coroutines.CoroutineScope

class PrefetchJob(
    private val app: E_2,
) {
    /**
     * Scrolls back to the first item, suspending until the scroll animation finishes or is
     * cancelled.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        app.animateScrollToItem(0)
    }
}
