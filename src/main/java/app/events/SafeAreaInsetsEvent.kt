/*
 * Wraps one SafeAreaInsets value as the setSafeAreaInsets event. When bit 0x1 is clear, the
 * mask-taking constructor reports a missing field using SetSafeAreaInsetsSerializer's descriptor,
 * before !! could fail.
 */
package app.events

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable(with = SetSafeAreaInsetsSerializer::class)
data class SafeAreaInsetsEvent(
    val insets: SafeAreaInsets,
) : ExtendedPlayerEvent {

    // Used by the serializer: insets are required.
    @OptIn(InternalSerializationApi::class)
    constructor(seenMask: Int, insets: SafeAreaInsets?) : this(
        kotlin.run {
            if (1 != (seenMask and 1)) {
                throwMissingFieldException(seenMask, 1, SetSafeAreaInsetsSerializer.descriptor)
            }
            insets!!
        },
    )

    companion object
}
