/*
 * Refreshes the router after a one-second pause, logging the refresh.
 */
package app.home

import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay
import logging.AppLogger

internal suspend fun HomeViewModel.RefreshRouterContinuation() {
    delay(1.seconds)
    AppLogger.d("%s", "refreshing router")
    router.refresh()
}
