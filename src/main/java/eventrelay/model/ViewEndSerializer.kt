/*
 * Converts ViewEnd to and from a structure holding a single required Long element named
 * viewDuration, and fails on decode if that element is absent or an unknown index appears.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package eventrelay.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
object ViewEndSerializer : GeneratedSerializer<ViewEnd> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "fi.fenravo.ink.libs.eventrelay.model.ViewEnd",
        ViewEndSerializer,
        1,
    ).apply {
        addElement("viewDuration", false)
    }

    /**
     * One serializer, matching the single element at index 0.
     */
    override fun childSerializers() = arrayOf<KSerializer<*>>(Long.serializer())

    override fun deserialize(decoder: Decoder) = decoder.beginStructure(descriptor).run {
        var viewDuration = 0L
        // Bit per element index that was present in the input
        var seenFields = 0
        var reading = true
        while (reading) {
            when (val index = decodeElementIndex(descriptor)) {
                -1 -> reading = false
                0 -> {
                    viewDuration = decodeLongElement(descriptor, 0)
                    // Plain assignment instead of or is enough because bit 0 is the only bit.
                    seenFields = 1
                }
                else -> throw UnknownFieldException(index)
            }
        }
        endStructure(descriptor)
        // For example, empty input ends the loop with seenFields 0; 0 and 1 is 0, not 1, so the
        // missing-field exception names viewDuration instead of building ViewEnd with the
        // placeholder 0.
        if (1 != (seenFields and 1)) throwMissingFieldException(seenFields, 1, descriptor)
        ViewEnd(viewDuration)
    }

    override fun serialize(encoder: Encoder, value: ViewEnd) = encoder.beginStructure(descriptor).run {
        // Always written, because decoding requires the element.
        encodeLongElement(descriptor, 0, value.viewDuration)
        endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = arrayOf()
}
