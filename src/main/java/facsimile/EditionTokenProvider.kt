/*
 * Adapts FacsimileEditionsManager to TokenProvider, reporting that a token is always available and
 * running each request as a coroutine on the manager's scope.
 */
package facsimile

import fi.selbenix.common.shared.TokenProvider
import kotlinx.coroutines.launch

public class EditionTokenProvider(
    public val manager: FacsimileEditionsManager
) : TokenProvider {

    override val hasToken: Boolean
        get() = true

    override fun token(
        reason: TokenProvider.RequestReason,
        trigger: TokenProvider.TokenRequestTrigger,
        completion: (success: Boolean) -> Unit
    ) {
        // Returns before the request runs, and trigger is not used.
        manager.scope.launch {
            TokenRequestCoroutine(manager, reason, completion).run()
        }
    }
}
