/*
 * Token pair, both defaulting to empty strings, encoded by AuthTokenResponseSerializer and
 * implementing AuthTokens.
 */
package app.model.subscription

import auth.AuthTokens
import kotlinx.serialization.Serializable

@Serializable(with = AuthTokenResponseSerializer::class)
data class AuthTokenResponse(
    val accessToken: String = "",
    val refreshToken: String = "",
) : AuthTokens {
    companion object
}
