/*
 * Hands each deeplink event to the view model once a navigator is attached; with no navigator, the
 * event stays pending on the view model.
 */
package app.home

import app.deeplink.DeeplinkEvent
import kotlinx.coroutines.flow.FlowCollector
import logging.LogTag

class HomeEventCollector(private val viewModel: HomeViewModel) : FlowCollector<DeeplinkEvent> {
    override suspend fun emit(value: DeeplinkEvent) {
        val deeplink = value
        LogTag.log("InkDeeplink", "Homescreen VM - received deeplink event: $deeplink")
        viewModel.pendingDeeplink = deeplink
        val navControl = viewModel.navigatorRef.get()
        if (navControl != null) {
            viewModel.handleDeeplink(deeplink.uri, deeplink.analyticsAppSource, navControl)
            // Cleared only after handling, so an event that arrives before the navigator stays
            // available.
            viewModel.pendingDeeplink = null
        }
    }
}
