/*
 * Builds an UpdateConsents payload and, when one results, refreshes segments with it.
 */
package app.audience

import cdp.UpdateConsents

internal suspend fun CdpTracker.segmentFetch() {
    val event = createPayload(UpdateConsents) ?: return

    fetchAndUpdateSegments(event)
}
