/*
 * Routes the tracker's consent state through a mapping stage and then an error-handling stage, and
 * collects the result with a TokenDeliveryTask bound to the same tracker.
 */
package app.audience

import app.bridge.ErrorHandlingFlow
import app.facsimile.MappingFlow
import app.playstore.update.FlowErrorHandler
import tg.q0_2

internal suspend fun collectLambda(tracker: CdpTracker) {
    val mapped = ErrorHandlingFlow(
        MappingFlow(q0_2.n(tracker.consents.state), 25),
        8,
        FlowErrorHandler(3, null, 16),
    )
    mapped.collect(TokenDeliveryTask(tracker, 1))
}
