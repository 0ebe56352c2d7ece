/*
 * Fetches consents and logs the outcome without propagating ordinary errors.
 */
package app.home

import logging.AppLogger
import kotlin.coroutines.cancellation.CancellationException

internal suspend fun HomeViewModel.RequestConsentsContinuation() {
    try {
        consentsProvider.fetchConsents()
        AppLogger.d("%s", "Consent request on HomeScreenVM")
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        AppLogger.e(e, "Error requesting consents on HomeScreenVM")
    }
}
