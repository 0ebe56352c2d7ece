/*
 * Serializes StatusEvent as a structure named "statusEvent" with one required Boolean, isPlaying.
 * serialize always writes the value. deserialize records in a bit mask whether the key arrived and
 * fails after the loop when it did not, so a missing isPlaying raises an error instead of quietly
 * becoming false.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.events

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder.Companion.DECODE_DONE
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.KSerializer

@OptIn(InternalSerializationApi::class)
object StatusEventSerializer : GeneratedSerializer<StatusEvent> {
    override fun serialize(encoder: Encoder, value: StatusEvent) {
        val composite = encoder.beginStructure(descriptor)
        composite.encodeBooleanElement(descriptor, 0, value.isPlaying)
        composite.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): StatusEvent {
        // false is only a placeholder; seen, not this value, decides whether the input supplied
        // isPlaying.
        var isPlaying = false
        var seen = 0
        val composite = decoder.beginStructure(descriptor)
        var shouldDecode = true
        while (shouldDecode) {
            when (val index = composite.decodeElementIndex(descriptor)) {
                DECODE_DONE -> shouldDecode = false
                0 -> {
                    isPlaying = composite.decodeBooleanElement(descriptor, index)
                    // Sets bit 0. With a single element the mask can only be 0 or 1.
                    seen = 1
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        // "isPlaying" is required
        if ((seen and 1) == 0) {
            // For example, {} ends with seen at 0 and throws, while {"isPlaying":false} sets seen
            // to 1 and returns false.
            throwMissingFieldException(seen, 1, descriptor)
        }
        return StatusEvent(1, isPlaying)
    }

    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("statusEvent",this,1).apply {
        addElement(name = "isPlaying", isOptional = false)
    }

    /**
     * A non-nullable Boolean, matching the encodeBooleanElement and decodeBooleanElement calls.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(BooleanSerializer)
    }
}
