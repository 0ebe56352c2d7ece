/*
 * Tracks every controller that matches spec and combines their flows into a list of current
 * states. listener receives spec and that list each time the list changes.
 */
package work.constraints

import app.bridge2.WorkSpec
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged

internal suspend fun constraintsTrackerJob(
        tracker: ConstraintsTracker,
        spec: WorkSpec,
        listener: DiskUsageCallbackRunnable
) {
    // Because of distinctUntilChanged, an update that leaves every state as it was does not call
    // listener again.
    tracker.controllers
            .filter { it.matches(spec) }
            .map { controller -> controller.track() }
            .let { flows -> combine(flows) { states -> states.toList() } }
            .distinctUntilChanged()
            .collect { value -> listener(spec, value) }
}
