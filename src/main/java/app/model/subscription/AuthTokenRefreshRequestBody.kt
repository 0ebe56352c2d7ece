/*
 * Request body carrying an access token and a refresh token, both required.
 */
package app.model.subscription

import kotlinx.serialization.Serializable

@Serializable(with = AuthTokenRefreshRequestBodySerializer::class)
data class AuthTokenRefreshRequestBody(
    val accessToken: String,
    val refreshToken: String,
)
