/*
 * Logs, waits 45 seconds, then reports a ConsentError to the given listener and logs again;
 * cancelling the coroutine during the wait skips both.
 */
package app.sourcepoint

import logging.LogTag
import kotlinx.coroutines.delay
import consent.ConsentError
import kotlin.time.Duration.Companion.seconds

internal suspend fun terminalTimeoutJob(listener: ConsentListener) {
    LogTag.log("SourcePointSdkWrapper", "Terminal action timeout scheduled")
    delay(45.seconds)
    listener.onError(ConsentError())
    LogTag.log("SourcePointSdkWrapper", "Terminal action timeout triggered")
}
