package app.audience

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import logging.LogTag

/**
 * Collects account changes and keeps the session id in the tracker.
 */
class ProfileCollector(
    private val tracker: CdpTracker
) {
    /**
     * A null account clears the session id. Repeated equal accounts are skipped. An error is
     * logged and stops collection for good.
     */
    suspend operator fun invoke(scope: CoroutineScope) = tracker.userProfile.accountFlow
        .distinctUntilChanged()
        .catch { LogTag.debug("Error in userProfile flow.") }
        .collect { account -> tracker.sessionId = account?.sessionid }
}
