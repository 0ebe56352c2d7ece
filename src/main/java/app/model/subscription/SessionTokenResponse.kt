/*
 * Session token plus its receipt time in UTC epoch seconds, stamped at construction unless given,
 * and an optional ceId.
 */
package app.model.subscription

import java.time.Clock
import kotlinx.serialization.Serializable

@Serializable(with = SessionTokenResponseSerializer::class)
data class SessionTokenResponse(
    val sessionToken: String = "",
    val receivedAtSeconds: Long = Clock.systemUTC().instant().epochSecond,
    val ceId: String? = null,
)
