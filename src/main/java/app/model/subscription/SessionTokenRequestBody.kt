/*
 * Request body holding one required access token, encoded by its custom serializer.
 */
package app.model.subscription

import kotlinx.serialization.Serializable

@Serializable(with = SessionTokenRequestBodySerializer::class)
data class SessionTokenRequestBody(
    val accessToken: String,
)
