/*
 * Runs manager.requestToken inside a coroutine, handing it the reason and the completion callback
 * unchanged; EditionTokenProvider launches it.
 */
package facsimile

import fi.selbenix.common.shared.TokenProvider

class TokenRequestCoroutine(
    private val manager: FacsimileEditionsManager,
    private val reason: TokenProvider.RequestReason,
    private val completion: (success: Boolean) -> Unit
) {
    suspend fun run() {
        manager.requestToken(reason, completion)
    }
}
