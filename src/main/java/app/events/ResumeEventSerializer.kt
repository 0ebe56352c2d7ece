/*
 * Reads and writes ResumeEvent as a structure with one required double element, position, at index
 * 0; decoding throws if the element is absent and serializing always writes it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.events

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
object ResumeEventSerializer : GeneratedSerializer<ResumeEvent> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("resumeEvent", ResumeEventSerializer, 1).apply {
            addElement("position", isOptional = false)
        }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(Double.serializer())

    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()

    /**
     * Any index other than 0 raises UnknownFieldException.
     */
    override fun deserialize(decoder: Decoder): ResumeEvent = decoder.decodeStructure(descriptor) {
        var position: Double = 0.0
        var seen = 0
        while (true) {
            when (val index = decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break
                0 -> {
                    position = decodeDoubleElement(descriptor, index)
                    // With only one element, seen is assigned 1 rather than OR-ed; a repeated
                    // position keeps the last value read.
                    seen = 1
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // The position element is required
        if (seen != 1) throwMissingFieldException(seen, 1, descriptor)
        // The 0.0 initial value never reaches this constructor, because a missing position throws
        // at the check above.
        ResumeEvent(position)
    }

    override fun serialize(encoder: Encoder, value: ResumeEvent) = encoder.encodeStructure(descriptor) {
        // Always written, even when 0.0, since the descriptor marks it required.
        encodeDoubleElement(descriptor, 0, value.position)
    }
}
