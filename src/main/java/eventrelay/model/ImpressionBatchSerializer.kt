/*
 * Converts ImpressionBatch to and from a seven-element structure. Device and user go to
 * DeviceSerializer and UserSerializer, location to the nullable Location serializer, and
 * impressions to the list serializer held in ImpressionBatch.serializers slot 6. Keys are renamed
 * on the wire: requestId becomes requestID and visitId becomes visitID. serialize writes all seven
 * elements in index order; deserialize reads them in any order, records each arrival in a bit mask
 * and refuses to build a batch unless every bit is set.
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
public object ImpressionBatchSerializer : GeneratedSerializer<ImpressionBatch> {
    /**
     * Indices 0 to 6 follow this element order and must match childSerializers, the decode
     * branches and the encode calls. requestID and location are nullable but not optional, so each
     * key must appear, possibly as null, for decoding to succeed.
     */
    public override val descriptor: SerialDescriptor = buildClassSerialDescriptor("fi.fenravo.ink.libs.eventrelay.model.ImpressionBatch") {
        element("requestID", String.serializer().nullable.descriptor, isOptional = false)
        element("brand", String.serializer().descriptor, isOptional = false)
        element("visitID", String.serializer().descriptor, isOptional = false)
        element("device", DeviceSerializer.descriptor, isOptional = false)
        element("user", UserSerializer.descriptor, isOptional = false)
        element("location", Location.serializer().nullable.descriptor, isOptional = false)
        element("impressions", ImpressionBatch.serializers[6]!!.descriptor, isOptional = false)
    }

    /**
     * Lists each element's serializer by index; every slot from 0 to 6 is assigned, so no null is
     * left when the array is cast.
     */
    public override fun childSerializers(): Array<KSerializer<*>> {
        val resultTmp = arrayOfNulls<KSerializer<*>>(7)
        resultTmp[0] = String.serializer().nullable
        resultTmp[1] = String.serializer()
        resultTmp[2] = String.serializer()
        resultTmp[3] = DeviceSerializer
        resultTmp[4] = UserSerializer
        resultTmp[5] = Location.serializer().nullable
        resultTmp[6] = ImpressionBatch.serializers[6]!!
        return resultTmp as Array<KSerializer<*>>
    }

    public override fun deserialize(decoder: Decoder): ImpressionBatch {
        val result: ImpressionBatch
        val descriptorValue: SerialDescriptor = descriptor
        val structuredDecoder: CompositeDecoder = decoder.beginStructure(descriptorValue)
        val serializers = ImpressionBatch.serializers
        var isDone = false
        // Bits 0x1 through 0x40 correspond to indices 0 through 6, so a complete batch yields
        // 0x7f.
        var bitMask = 0
        var fieldRequestID: String? = null
        var fieldBrand: String? = null
        var fieldVisitID: String? = null
        var fieldDevice: Device? = null
        var fieldUser: User? = null
        var fieldLocation: Location? = null
        var fieldImpressions: List<Any>? = null
        loop@ while (!isDone) {
            val index = structuredDecoder.decodeElementIndex(descriptorValue)
            when (index) {
                CompositeDecoder.DECODE_DONE -> {
                    isDone = true
                }
                0 -> {
                    // Bit 0x1 is set even when the decoded value is null, which is what lets an
                    // explicit null requestID count as present.
                    fieldRequestID = structuredDecoder.decodeNullableSerializableElement(descriptorValue, 0, String.serializer(), fieldRequestID)
                    bitMask = bitMask or 0x1
                }
                1 -> {
                    fieldBrand = structuredDecoder.decodeStringElement(descriptorValue, 1)
                    bitMask = bitMask or 0x2
                }
                2 -> {
                    fieldVisitID = structuredDecoder.decodeStringElement(descriptorValue, 2)
                    bitMask = bitMask or 0x4
                }
                3 -> {
                    fieldDevice = structuredDecoder.decodeSerializableElement(descriptorValue, 3, DeviceSerializer, fieldDevice)
                    bitMask = bitMask or 0x8
                }
                4 -> {
                    fieldUser = structuredDecoder.decodeSerializableElement(descriptorValue, 4, UserSerializer, fieldUser)
                    bitMask = bitMask or 0x10
                }
                5 -> {
                    // As with requestID, a null location still sets bit 0x20, so only an absent
                    // key fails the mask check.
                    fieldLocation = structuredDecoder.decodeNullableSerializableElement(descriptorValue, 5, Location.serializer(), fieldLocation)
                    bitMask = bitMask or 0x20
                }
                6 -> {
                    // Decoded through the stored list serializer, built from
                    // Impression.serializer(), so each list item goes through
                    // ImpressionSerializer.
                    fieldImpressions = structuredDecoder.decodeSerializableElement(descriptorValue, 6, serializers[6] as KSerializer<List<Any>>, fieldImpressions)
                    bitMask = bitMask or 0x40
                }
                else -> throw SerializationException("Unknown element index $index")
            }
        }

        structuredDecoder.endStructure(descriptorValue)
        // all seven elements are required
        if (0x7f != (bitMask and 0x7f)) {
            // Example: a batch with no user key ends with bitMask 0x6f. Since 0x6f and 0x7f is
            // 0x6f, the missing element is reported and no ImpressionBatch is created.
            throwMissingFieldException(bitMask, 0x7f, descriptorValue)
        }
        // Only requestID and location may be null; the mask check guarantees the other five fields
        // were assigned, so the !! operators hold.
        result = ImpressionBatch(fieldRequestID, fieldBrand!!, fieldVisitID!!, fieldDevice!!, fieldUser!!, fieldLocation, fieldImpressions!!)
        return result
    }

    public override fun serialize(encoder: Encoder, `value`: ImpressionBatch) {
        val descriptorValue: SerialDescriptor = descriptor
        val structuredEncoder: CompositeEncoder = encoder.beginStructure(descriptorValue)
        val serializers = ImpressionBatch.Companion.serializers
        structuredEncoder.encodeNullableSerializableElement(descriptorValue, 0, String.serializer(), value.requestId)
        structuredEncoder.encodeStringElement(descriptorValue, 1, value.brand)
        structuredEncoder.encodeStringElement(descriptorValue, 2, value.visitId)
        structuredEncoder.encodeSerializableElement(descriptorValue, 3, DeviceSerializer, value.device)
        structuredEncoder.encodeSerializableElement(descriptorValue, 4, UserSerializer, value.user)
        structuredEncoder.encodeNullableSerializableElement(descriptorValue, 5, Location.serializer(), value.location)
        // Uses the same companion slot 6 as deserialize, so both directions share one list format.
        structuredEncoder.encodeSerializableElement(descriptorValue, 6, serializers[6] as KSerializer<List<Any>>, value.impressions)
        structuredEncoder.endStructure(descriptorValue)
    }

    public override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
