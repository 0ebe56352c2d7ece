// Stand-in for the e-paper editions SDK's token callback (fi.selbenix.common.shared.TokenProvider),
// which no registry serves: the SDK asks the app for a papers token through it when an edition
// needs one. Members as the app's FacsimileEditionsManager implements them. See Editions.kt.
package fi.selbenix.common.shared

import java.util.UUID

interface TokenProvider {
    /** Asks the app for a token; the app calls [callback] once, with the token or null. */
    suspend fun request(reason: RequestReason, callback: (String?) -> Unit)

    /** Why the SDK asks: it holds no token, the token gives no access, or no entitlement to [contentId]. */
    sealed class RequestReason {
        data class NoToken(val contentId: UUID? = null) : RequestReason()
        object NoAccess : RequestReason()
        data class NoEntitlements(val contentId: UUID?) : RequestReason()
    }
}
