/*
 * Optional OAuth token pair, read and written by MigrationResponseSerializer.
 */
package app.model.subscription

import kotlinx.serialization.Serializable

@Serializable(with = MigrationResponseSerializer::class)
data class MigrationResponse(
    val oauthAccessToken: String? = null,
    val oauthRefreshToken: String? = null,
)
