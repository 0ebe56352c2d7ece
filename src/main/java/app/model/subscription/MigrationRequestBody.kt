/*
 * Request body with a required token and a source that has a fixed default.
 */
package app.model.subscription

import kotlinx.serialization.Serializable

@Serializable(with = MigrationRequestBodySerializer::class)
internal data class MigrationRequestBody(
    val token: String,
    val source: String = "SNAP",
)
