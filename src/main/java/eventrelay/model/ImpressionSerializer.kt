/*
 * Converts Impression to and from an eight-element structure and delegates the nested
 * impressionElement to ImpressionElementSerializer. Several keys differ from the property names:
 * assetId is written as assetID and timeOnScreenMs as timeOnScreen. Elements 0 to 6 are required
 * and targetBrand is optional. Decoding therefore checks a 0x7f mask that ignores bit 0x80, and
 * encoding may leave targetBrand out.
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
public object ImpressionSerializer : GeneratedSerializer<Impression> {
    /**
     * Indices 0 to 7 follow this order and are shared with childSerializers, the decode branches
     * and the encode calls, so a new element must be added in all four places.
     */
    public override val descriptor: SerialDescriptor = buildClassSerialDescriptor("fi.fenravo.ink.libs.eventrelay.model.Impression") {
        element("assetID", Long.serializer().descriptor, isOptional = false)
        element("hasAccessToAsset", Boolean.serializer().descriptor, isOptional = false)
        element("deviceTime", Long.serializer().descriptor, isOptional = false)
        element("source", String.serializer().descriptor, isOptional = false)
        element("impressionElement", ImpressionElementSerializer.descriptor, isOptional = false)
        element("click", Boolean.serializer().descriptor, isOptional = false)
        element("timeOnScreen", Long.serializer().descriptor, isOptional = false)
        element("targetBrand", String.serializer().nullable.descriptor, isOptional = true)
    }

    /**
     * Fills all eight slots in descriptor order, so the cast to a non-null array holds.
     */
    public override fun childSerializers(): Array<KSerializer<*>> {
        val resultTmp = arrayOfNulls<KSerializer<*>>(8)
        resultTmp[0] = Long.serializer()
        resultTmp[1] = Boolean.serializer()
        resultTmp[2] = Long.serializer()
        resultTmp[3] = String.serializer()
        resultTmp[4] = ImpressionElementSerializer
        resultTmp[5] = Boolean.serializer()
        resultTmp[6] = Long.serializer()
        resultTmp[7] = String.serializer().nullable
        return resultTmp as Array<KSerializer<*>>
    }

    public override fun deserialize(decoder: Decoder): Impression {
        val result: Impression
        val descriptorValue: SerialDescriptor = descriptor
        val structuredDecoder: CompositeDecoder = decoder.beginStructure(descriptorValue)
        var isDone = false
        // Each decoded element sets bit 1 shl index; for example, click sets 0x20 and targetBrand
        // sets 0x80, so a full record gives 0xff.
        var bitMask = 0
        // The primitive fields start at 0 or false, but those values never reach an Impression: if
        // an element is missing, its bit stays clear and the mask check throws.
        var fieldAssetID: Long = 0L
        var fieldHasAccessToAsset: Boolean = false
        var fieldDeviceTime: Long = 0L
        var fieldSource: String? = null
        var fieldImpressionElement: ImpressionElement? = null
        var fieldClick: Boolean = false
        var fieldTimeOnScreen: Long = 0L
        // Receives the targetBrand element and stays null when the key is absent, which matches
        // the property's default.
        var fieldBrand: String? = null
        loop@ while (!isDone) {
            val index = structuredDecoder.decodeElementIndex(descriptorValue)
            when (index) {
                CompositeDecoder.DECODE_DONE -> {
                    isDone = true
                }
                0 -> {
                    fieldAssetID = structuredDecoder.decodeLongElement(descriptorValue, 0)
                    bitMask = bitMask or 0x1
                }
                1 -> {
                    fieldHasAccessToAsset = structuredDecoder.decodeBooleanElement(descriptorValue, 1)
                    bitMask = bitMask or 0x2
                }
                2 -> {
                    fieldDeviceTime = structuredDecoder.decodeLongElement(descriptorValue, 2)
                    bitMask = bitMask or 0x4
                }
                3 -> {
                    fieldSource = structuredDecoder.decodeStringElement(descriptorValue, 3)
                    bitMask = bitMask or 0x8
                }
                4 -> {
                    // Decoded through ImpressionElementSerializer, which applies its own 0x5 mask,
                    // so a nested element missing position fails the whole Impression.
                    fieldImpressionElement = structuredDecoder.decodeSerializableElement(descriptorValue, 4, ImpressionElementSerializer, fieldImpressionElement)
                    bitMask = bitMask or 0x10
                }
                5 -> {
                    fieldClick = structuredDecoder.decodeBooleanElement(descriptorValue, 5)
                    bitMask = bitMask or 0x20
                }
                6 -> {
                    fieldTimeOnScreen = structuredDecoder.decodeLongElement(descriptorValue, 6)
                    bitMask = bitMask or 0x40
                }
                7 -> {
                    fieldBrand = structuredDecoder.decodeNullableSerializableElement(descriptorValue, 7, String.serializer(), fieldBrand)
                    bitMask = bitMask or 0x80
                }
                else -> throw SerializationException("Unknown element index $index")
            }
        }

        structuredDecoder.endStructure(descriptorValue)
        // every element except targetBrand is required
        if (0x7f != (bitMask and 0x7f)) {
            // Example: with targetBrand and click both absent, bitMask is 0x5f. Since 0x5f and
            // 0x7f is 0x5f, not 0x7f, click is reported missing. With only targetBrand absent,
            // bitMask 0x7f passes.
            throwMissingFieldException(bitMask, 0x7f, descriptorValue)
        }
        // fieldSource and fieldImpressionElement are non-null here, because bits 0x8 and 0x10 are
        // set only after they are assigned.
        result = Impression(fieldAssetID, fieldHasAccessToAsset, fieldDeviceTime, fieldSource!!, fieldImpressionElement!!, fieldClick, fieldTimeOnScreen, fieldBrand)
        return result
    }

    public override fun serialize(encoder: Encoder, `value`: Impression) {
        val descriptorValue: SerialDescriptor = descriptor
        val structuredEncoder: CompositeEncoder = encoder.beginStructure(descriptorValue)
        structuredEncoder.encodeLongElement(descriptorValue, 0, value.assetId)
        structuredEncoder.encodeBooleanElement(descriptorValue, 1, value.hasAccessToAsset)
        structuredEncoder.encodeLongElement(descriptorValue, 2, value.deviceTime)
        structuredEncoder.encodeStringElement(descriptorValue, 3, value.source)
        structuredEncoder.encodeSerializableElement(descriptorValue, 4, ImpressionElementSerializer, value.impressionElement)
        structuredEncoder.encodeBooleanElement(descriptorValue, 5, value.click)
        structuredEncoder.encodeLongElement(descriptorValue, 6, value.timeOnScreenMs)
        // A null targetBrand is left out unless the encoder asks for defaults. deserialize then
        // leaves it null, so the round trip keeps the value.
        if (structuredEncoder.shouldEncodeElementDefault(descriptorValue, 7) || value.targetBrand != null) {
            structuredEncoder.encodeNullableSerializableElement(descriptorValue, 7, String.serializer(), value.targetBrand)
        }

        structuredEncoder.endStructure(descriptorValue)
    }

    public override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
