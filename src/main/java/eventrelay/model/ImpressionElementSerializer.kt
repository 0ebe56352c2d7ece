/*
 * Converts ImpressionElement to and from a five-element structure in which only impressionType and
 * position are required. The optional peResponseID, positionInGroup and positionType elements are
 * written only when non-null or when the encoder asks for defaults. Decoding tolerates their
 * absence by leaving them null. The required-field check uses mask 0x5, which covers indices 0 and
 * 2 only.
 */
package eventrelay.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
public object ImpressionElementSerializer : GeneratedSerializer<ImpressionElement> {
    /**
     * Element order sets indices 0 to 4. The three elements marked optional are the ones serialize
     * may skip and deserialize does not require.
     */
    public override val descriptor: SerialDescriptor = buildClassSerialDescriptor("fi.fenravo.ink.libs.eventrelay.model.ImpressionElement") {
        element("impressionType", String.serializer().descriptor, isOptional = false)
        element("peResponseID", String.serializer().nullable.descriptor, isOptional = true)
        element("position", Long.serializer().descriptor, isOptional = false)
        element("positionInGroup", Long.serializer().nullable.descriptor, isOptional = true)
        element("positionType", String.serializer().nullable.descriptor, isOptional = true)
    }

    /**
     * Serializers are given in the same index order as the descriptor, with nullable wrappers for
     * the three optional elements.
     */
    public override fun childSerializers(): Array<KSerializer<*>> = arrayOf<KSerializer<*>>(String.serializer(),
            String.serializer().nullable, Long.serializer(), Long.serializer().nullable, String.serializer().nullable)

    public override fun deserialize(decoder: Decoder): ImpressionElement {
        val result: ImpressionElement
        val descriptorValue: SerialDescriptor = descriptor
        val structuredDecoder: CompositeDecoder = decoder.beginStructure(descriptorValue)
        var isDone = false
        // Bits follow element indices: 0x1 impressionType, 0x2 peResponseID, 0x4 position, 0x8
        // positionInGroup, 0x10 positionType.
        var bitMask = 0
        var fieldImpressionType: String? = null
        var fieldPeResponseID: String? = null
        // Holds 0 only until position is decoded; if it never is, bit 0x4 stays clear and the mask
        // check throws before this value is used.
        var fieldPosition: Long = 0L
        var fieldPositionInGroup: Long? = null
        var fieldPositionType: String? = null
        loop@ while (!isDone) {
            val index = structuredDecoder.decodeElementIndex(descriptorValue)
            when (index) {
                CompositeDecoder.DECODE_DONE -> {
                    isDone = true
                }
                0 -> {
                    fieldImpressionType = structuredDecoder.decodeStringElement(descriptorValue, 0)
                    bitMask = bitMask or 0x1
                }
                1 -> {
                    fieldPeResponseID = structuredDecoder.decodeNullableSerializableElement(descriptorValue, 1, String.serializer(), fieldPeResponseID)
                    bitMask = bitMask or 0x2
                }
                2 -> {
                    fieldPosition = structuredDecoder.decodeLongElement(descriptorValue, 2)
                    bitMask = bitMask or 0x4
                }
                3 -> {
                    fieldPositionInGroup = structuredDecoder.decodeNullableSerializableElement(descriptorValue, 3, Long.serializer(), fieldPositionInGroup)
                    bitMask = bitMask or 0x8
                }
                4 -> {
                    fieldPositionType = structuredDecoder.decodeNullableSerializableElement(descriptorValue, 4, String.serializer(), fieldPositionType)
                    bitMask = bitMask or 0x10
                }
                else -> throw SerializationException("Unknown element index $index")
            }
        }

        // The mask test reports an absent impressionType or position as a missing field.
        if (bitMask and 0x5 != 0x5) {
            // Example: input with only impressionType and positionType gives bitMask 0x11, and
            // 0x11 and 0x5 is 0x1, so position is reported missing. Infix and binds tighter than
            // !=, so the test reads as (bitMask and 0x5) != 0x5.
            throwMissingFieldException(bitMask, 0x5, descriptorValue)
        }
        structuredDecoder.endStructure(descriptorValue)
        // Only fieldImpressionType needs !!, which the mask check makes hold; the three optional
        // fields pass through as null when absent.
        result = ImpressionElement(fieldImpressionType!!, fieldPeResponseID, fieldPosition, fieldPositionInGroup, fieldPositionType)
        return result
    }

    public override fun serialize(encoder: Encoder, `value`: ImpressionElement) {
        val descriptorValue: SerialDescriptor = descriptor
        val structuredEncoder: CompositeEncoder = encoder.beginStructure(descriptorValue)
        structuredEncoder.encodeStringElement(descriptorValue, 0, value.impressionType)
        // When the format does not ask for defaults, a null peResponseId writes no key at all, and
        // deserialize reads that back as null. When it does ask, an explicit null is written.
        if (structuredEncoder.shouldEncodeElementDefault(descriptorValue, 1) || value.peResponseId != null) {
            structuredEncoder.encodeNullableSerializableElement(descriptorValue, 1, String.serializer(), value.peResponseId)
        }

        structuredEncoder.encodeLongElement(descriptorValue, 2, value.position)
        // The same rule applies to positionInGroup: a value such as 3 is always written, while
        // null is written only when the encoder requests defaults.
        if (structuredEncoder.shouldEncodeElementDefault(descriptorValue, 3) || value.positionInGroup != null) {
            structuredEncoder.encodeNullableSerializableElement(descriptorValue, 3, Long.serializer(), value.positionInGroup)
        }

        if (structuredEncoder.shouldEncodeElementDefault(descriptorValue, 4) || value.positionType != null) {
            structuredEncoder.encodeNullableSerializableElement(descriptorValue, 4, String.serializer(), value.positionType)
        }

        structuredEncoder.endStructure(descriptorValue)
    }

    public override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
