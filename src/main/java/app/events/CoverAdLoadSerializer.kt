/*
 * Serializes CoverAdLoadEvent as a structure named "coverAdLoad" with one optional Boolean
 * element, isVisible, at index 0. serialize and deserialize both reach that element through
 * descriptor. The index in each encode call, the branch in the decode loop and the
 * childSerializers position must therefore all match the single addElement call.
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
import kotlinx.serialization.KSerializer

@OptIn(InternalSerializationApi::class)
object CoverAdLoadSerializer : GeneratedSerializer<CoverAdLoadEvent> {
    override fun serialize(encoder: Encoder, value: CoverAdLoadEvent) {
        val composite = encoder.beginStructure(descriptor)
        // isVisible defaults to false, so false is left out unless the format asks for defaults,
        // while true is always written.
        if (composite.shouldEncodeElementDefault(descriptor, 0) || value.isVisible) {
            composite.encodeBooleanElement(descriptor, 0, value.isVisible)
        }
        composite.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): CoverAdLoadEvent {
        // Starts at false, so input without an isVisible key decodes to the same value that
        // serialize omitted.
        var isVisible = false
        val composite = decoder.beginStructure(descriptor)
        var shouldDecode = true
        while (shouldDecode) {
            // Keys are read until DECODE_DONE, and any index other than 0 throws
            // UnknownFieldException.
            when (val index = composite.decodeElementIndex(descriptor)) {
                DECODE_DONE -> shouldDecode = false
                0 -> isVisible = composite.decodeBooleanElement(descriptor, index)
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        return CoverAdLoadEvent(1, isVisible)
    }

    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("coverAdLoad",this,1).apply {
        addElement(name = "isVisible", isOptional = true)
    }

    /**
     * Entry order must match the descriptor indices, so index 0 maps to BooleanSerializer.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(BooleanSerializer)
    }
}
