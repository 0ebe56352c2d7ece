/*
 * Holds googleAdId, which may be null. DeviceIdSerializer stores it under the key "aaid".
 */
package app.events

import kotlinx.serialization.Serializable

@Serializable(with = DeviceIdSerializer::class)
data class DeviceId(
    val googleAdId: String?
)
