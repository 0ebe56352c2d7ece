package app.audience

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Collects the ad landing-page visits the click handler measures and sends each one, with a fresh
 * payload, from the given scope.
 */
class AdClickEventCollector(
    private val tracker: CdpTracker
) {
    suspend operator fun invoke(scope: CoroutineScope): Nothing = tracker.adClickTracker.channel
        .collect { visit -> scope.launch { CdpTracker.sendUpdatedPayload(tracker, visit as MeasuredAdPageVisit) } }
}
