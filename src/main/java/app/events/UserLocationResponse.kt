/*
 * Carries the permission flag, the optional coordinates and the location-enabled flag exchanged as
 * userLocationEvent. It is serialized through UserLocationEventSerializer, which builds instances
 * with the mask-taking constructor.
 */
package app.events

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable(UserLocationEventSerializer::class)
data class UserLocationResponse(
    val hasPermission: Boolean,
    val latitude: Double?,
    val longitude: Double?,
    val locationEnabled: Boolean,
) : PlayerEvent {
    // Used by the serializer: hasPermission and locationEnabled are required, absent coordinates become null.
    @OptIn(InternalSerializationApi::class)
    constructor(
        seenMask: Int,
        hasPermission: Boolean,
        latitude: Double?,
        longitude: Double?,
        locationEnabled: Boolean,
    ) : this(
        kotlin.run {
            // 9 is 0x1 or 0x8, the bits for hasPermission and locationEnabled. A mask of 0x7, for
            // example, gives 0x7 and 9 = 1, so the constructor throws.
            if (9 != (seenMask and 9)) {
                throwMissingFieldException(seenMask, 9, UserLocationEventSerializer.descriptor)
            }
            hasPermission
        },
        if ((seenMask and 0x2) == 0) null else latitude,
        if ((seenMask and 0x4) == 0) null else longitude,
        locationEnabled,
    )

    companion object
}
