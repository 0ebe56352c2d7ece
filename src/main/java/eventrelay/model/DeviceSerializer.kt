/*
 * Converts Device to and from a four-element structure whose keys differ from the property names:
 * clientAppId is written as clientAppID, clientVersionId as clientVersionID and deviceTimeSeconds
 * as deviceTime. The descriptor fixes each element's index. serialize writes the elements in index
 * order, while deserialize accepts them in any order and records which ones arrived in a bit mask.
 * The viewport element's serializer comes from Device.serializers slot 3, so that array and this
 * object must agree on indices.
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
public object DeviceSerializer : GeneratedSerializer<Device> {
    /**
     * Element order here defines indices 0 to 3 used by every other member, so reordering means
     * updating childSerializers, deserialize and serialize together. clientVersionID is nullable
     * but not optional, so its key must be present even when the value is null.
     */
    public override val descriptor: SerialDescriptor = buildClassSerialDescriptor("fi.fenravo.ink.libs.eventrelay.model.Device") {
        element("clientAppID", String.serializer().descriptor, isOptional = false)
        element("clientVersionID", String.serializer().nullable.descriptor, isOptional = false)
        element("deviceTime", Long.serializer().descriptor, isOptional = false)
        element("viewportSize", Device.serializers[3]!!.descriptor, isOptional = false)
    }

    /**
     * Returns one serializer per element in descriptor index order; all four slots are filled, so
     * the cast to a non-null array holds.
     */
    public override fun childSerializers(): Array<KSerializer<*>> {
        val resultTmp = arrayOfNulls<KSerializer<*>>(4)
        resultTmp[0] = String.serializer()
        resultTmp[1] = String.serializer().nullable
        resultTmp[2] = Long.serializer()
        resultTmp[3] = Device.serializers[3]!!
        return resultTmp as Array<KSerializer<*>>
    }

    public override fun deserialize(decoder: Decoder): Device {
        val result: Device
        val descriptorValue: SerialDescriptor = descriptor
        val structuredDecoder: CompositeDecoder = decoder.beginStructure(descriptorValue)
        val serializers = Device.serializers
        var isDone = false
        // Bit n is set when element n is decoded, for example 0x1 for clientAppID and 0x8 for
        // viewportSize.
        var bitMask = 0
        var fieldClientAppID: String? = null
        var fieldClientVersionID: String? = null
        // The 0 placeholder never reaches a Device, because a missing deviceTime leaves bit 0x4
        // clear and the mask check throws.
        var fieldDeviceTime: Long = 0L
        var fieldViewportSize: ViewportSize? = null
        // Keys may arrive in any order; a repeated key is decoded again, and the new result
        // replaces the stored one.
        loop@ while (!isDone) {
            val index = structuredDecoder.decodeElementIndex(descriptorValue)
            when (index) {
                CompositeDecoder.DECODE_DONE -> {
                    isDone = true
                }
                0 -> {
                    fieldClientAppID = structuredDecoder.decodeStringElement(descriptorValue, 0)
                    bitMask = bitMask or 0x1
                }
                1 -> {
                    fieldClientVersionID = structuredDecoder.decodeNullableSerializableElement(descriptorValue, 1, String.serializer(), fieldClientVersionID)
                    bitMask = bitMask or 0x2
                }
                2 -> {
                    fieldDeviceTime = structuredDecoder.decodeLongElement(descriptorValue, 2)
                    bitMask = bitMask or 0x4
                }
                3 -> {
                    fieldViewportSize = structuredDecoder.decodeSerializableElement(descriptorValue, 3, serializers[3] as KSerializer<ViewportSize>, fieldViewportSize)
                    bitMask = bitMask or 0x8
                }
                else -> throw SerializationException("Unknown element index $index")
            }
        }

        structuredDecoder.endStructure(descriptorValue)
        // all four elements are required
        if (0xf != (bitMask and 0xf)) {
            // Example: input without deviceTime gives bitMask 0x1 or 0x2 or 0x8 = 0xb. Since 0xb
            // and 0xf is 0xb, not 0xf, the missing element is reported and no Device is built.
            throwMissingFieldException(bitMask, 0xf, descriptorValue)
        }
        // The !! operators cannot fail here, because bits 0x1 and 0x8 are only set after those
        // fields are assigned non-null values.
        result = Device(fieldClientAppID!!, fieldClientVersionID, fieldDeviceTime, fieldViewportSize!!)
        return result
    }

    public override fun serialize(encoder: Encoder, `value`: Device) {
        val descriptorValue: SerialDescriptor = descriptor
        val structuredEncoder: CompositeEncoder = encoder.beginStructure(descriptorValue)
        structuredEncoder.encodeStringElement(descriptorValue, 0, value.clientAppId)
        structuredEncoder.encodeNullableSerializableElement(descriptorValue, 1, String.serializer(), value.clientVersionId)
        structuredEncoder.encodeLongElement(descriptorValue, 2, value.deviceTimeSeconds)
        structuredEncoder.encodeSerializableElement(descriptorValue, 3, Device.serializers[3] as KSerializer<ViewportSize>, value.viewportSize)
        structuredEncoder.endStructure(descriptorValue)
    }

    public override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
