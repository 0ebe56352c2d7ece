/*
 * Holds a token response whose encoded keys differ from its property names, with defaults for
 * absent keys.
 */
package dto2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PapersTokenResponse(
    @SerialName("richieToken")
    val papersToken: String = "",
    @SerialName("tokenDuration")
    val tokenDurationSeconds: Long = 86_400L
)
