/*
 * Serializable session record under a fixed serial name: token, receive time in epoch seconds and
 * an optional ceId.
 */
package session2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import storage.Storable

@Serializable
@SerialName("fi.fenravo.ink.core.usersession.SessionData")
data class SessionData(
    val sessionToken: String,
    val receivedAtSeconds: Long,
    val ceId: String? = null,
) : Storable
