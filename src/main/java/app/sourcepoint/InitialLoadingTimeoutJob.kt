/*
 * Logs, waits seven seconds, then reports an InitialLoadingTimeout to the wrapper's listener;
 * cancelling the coroutine during the wait skips the report.
 */
package app.sourcepoint

import logging.LogTag
import kotlinx.coroutines.delay
import consent.InitialLoadingTimeout

internal suspend fun SourcePointSdkWrapper.initialLoadingTimeout() {
    LogTag.log("SourcePointSdkWrapper", "Initial loading timeout scheduled")
    delay(7_000L)
    LogTag.log("SourcePointSdkWrapper", "Initial loading timeout triggered")
    listener.onError(InitialLoadingTimeout())
}
