/*
 * Watches the session's consent manager state and passes each change to a ConsentsChangeHandler
 * built for the session, through flow wrappers that also carry the given Consents.
 */
package app.player.session

import app.bridge.BridgeFlow
import app.facsimile.FacsimileFlow
import consent.ConsentsChangeFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged

internal class ConsentObserver(
    private val session: ItemRequestContinuation,
    private val consents: Consents,
) {

    suspend fun observe() {
        // distinctUntilChanged drops repeated equal states, and collectLatest cancels a
        // still-running handler when a newer value arrives.
        BridgeFlow(
            FacsimileFlow(
                ConsentsChangeFlow(session.consentManager.state, 2).distinctUntilChanged(),
                12,
            ),
            2,
            consents,
        ).collectLatest(ConsentsChangeHandler(session, null))
    }
}
