package app.audience

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import logging.AppLogger

/**
 * Collects account changes and keeps the session id in the tracker.
 */
class ProfileCollector(
    private val tracker: CdpTracker
) {
    /**
     * A null account clears the session id (the profile flow emits only changes). An error is
     * logged and stops collection for good.
     */
    suspend operator fun invoke(scope: CoroutineScope) = tracker.userProfile.profileFlow
        .catch { AppLogger.debug("Error in userProfile flow.") }
        .collect { account -> tracker.sessionId = account?.ceId }
}
