@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package dto2

import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.throwMissingFieldException

/** An ad size in pixels, as an ad position lists them; both keys are required. */
@Serializable(with = AdSizeSerializer::class)
data class AdSize(val width: Int, val height: Int) {
    // Used by the serializer: bits 0 and 1 of seen mark width and height.
    constructor(seen: Int, width: Int, height: Int) : this(
        width.also { if (3 != (seen and 0x3)) throwMissingFieldException(seen, 3, AdSizeSerializer.descriptor) },
        height,
    )
}
