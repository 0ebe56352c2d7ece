/*
 * Suspends while collecting the view model's entitlement events, handing each event to an
 * EntitlementEventCollector built with these arguments and index 1.
 */
package app.facsimile3

import app.facsimile2.EntitlementEventCollector
import app.nav3.NavigationActions

class RefreshFacsimileCoroutine(
    private val viewModel: FacsimileFeedViewModel,
    private val facsimileRequest: NavigationActions,
    private val monthIndex: Int,
    private val isRefresh: Boolean
) {
    suspend fun invoke() {
        viewModel.entitlementEvents.collect(
            EntitlementEventCollector(viewModel, facsimileRequest, monthIndex, isRefresh, 1)
        )
    }
}
