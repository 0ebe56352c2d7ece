/*
 * Collects the deeplink handler's non-null events into a HomeEventCollector, suspending while the
 * flow runs.
 */
package app.home

import kotlinx.coroutines.flow.filterNotNull

class HomeEventSubscription(private val viewModel: HomeViewModel) {
    suspend operator fun invoke() {
        viewModel.deeplinkHandler.events.filterNotNull().collect(HomeEventCollector(viewModel))
    }
}
