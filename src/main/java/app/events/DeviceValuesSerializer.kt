/*
 * Converts DeviceValues to and from a kotlinx.serialization structure of twelve elements, in the
 * shape of a plugin-generated serializer. The descriptor fixes each element's name, index and
 * optionality. childSerializers lists the element serializers in that same index order, and
 * deserialize and serialize address elements by those same indices, so all four must change
 * together. Decoding collects elements in any order and then requires the first eleven. Encoding
 * writes them in index order and writes os only when needed.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.events

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

object DeviceValuesSerializer : GeneratedSerializer<DeviceValues> {
    /**
     * Element 11, os, is the only optional element; the other eleven must appear in any decoded
     * input.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("fi.fenravo.ink.core.webview.model.DeviceObject", this, 12).apply {
            addElement("deviceId", false)
            addElement("ip", false)
            addElement("mcc", false)
            addElement("mnc", false)
            addElement("carrier", false)
            addElement("connectionType", false)
            addElement("deviceType", false)
            addElement("useragent", false)
            addElement("make", false)
            addElement("model", false)
            addElement("osVersion", false)
            addElement("os", true)
        }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Indices 0 to 4 and 7 are nullable, matching the nullable constructor properties; the
        // other serializers reject null.
        return arrayOf(DeviceIdSerializer.nullable, String.serializer().nullable, String.serializer().nullable,
            String.serializer().nullable, String.serializer().nullable, Int.serializer(), String.serializer(),
            String.serializer().nullable, String.serializer(), String.serializer(), String.serializer(), String.serializer())
    }

    /**
     * Locals start null and are filled only by the loop. The non-null assertions at the end are
     * reached only after the mask check proves that each required element was decoded.
     */
    override fun deserialize(decoder: Decoder): DeviceValues {
        var ip: String? = null
        var mcc: String? = null
        var mnc: String? = null
        var carrier: String? = null
        var connectionType: Int? = null
        var deviceType: String? = null
        var useragent: String? = null
        var make: String? = null
        var model: String? = null
        var osVersion: String? = null
        var os: String? = null
        var deviceId: DeviceId? = null
        // Bit n is set once element n has been read; for example, mcc (index 2) sets 4. The
        // required fields are checked against this mask after the loop.
        var bitMask0 = 0

        val compositeDecoder = decoder.beginStructure(descriptor)
        var keepGoing = true

        while (keepGoing) {
            // Elements may arrive in any order, a repeated element overwrites the earlier value,
            // and any index outside 0 to 11 throws.
            when (val index = compositeDecoder.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> keepGoing = false
                0 -> { deviceId = compositeDecoder.decodeNullableSerializableElement(descriptor, 0, DeviceIdSerializer, deviceId); bitMask0 = bitMask0 or 1 }
                1 -> { ip = compositeDecoder.decodeNullableSerializableElement(descriptor, 1, String.serializer(), ip); bitMask0 = bitMask0 or 2 }
                2 -> { mcc = compositeDecoder.decodeNullableSerializableElement(descriptor, 2, String.serializer(), mcc); bitMask0 = bitMask0 or 4 }
                3 -> { mnc = compositeDecoder.decodeNullableSerializableElement(descriptor, 3, String.serializer(), mnc); bitMask0 = bitMask0 or 8 }
                4 -> { carrier = compositeDecoder.decodeNullableSerializableElement(descriptor, 4, String.serializer(), carrier); bitMask0 = bitMask0 or 16 }
                5 -> { connectionType = compositeDecoder.decodeIntElement(descriptor, 5); bitMask0 = bitMask0 or 32 }
                6 -> { deviceType = compositeDecoder.decodeStringElement(descriptor, 6); bitMask0 = bitMask0 or 64 }
                7 -> { useragent = compositeDecoder.decodeNullableSerializableElement(descriptor, 7, String.serializer(), useragent); bitMask0 = bitMask0 or 128 }
                8 -> { make = compositeDecoder.decodeStringElement(descriptor, 8); bitMask0 = bitMask0 or 256 }
                9 -> { model = compositeDecoder.decodeStringElement(descriptor, 9); bitMask0 = bitMask0 or 512 }
                10 -> { osVersion = compositeDecoder.decodeStringElement(descriptor, 10); bitMask0 = bitMask0 or 1024 }
                11 -> { os = compositeDecoder.decodeStringElement(descriptor, 11); bitMask0 = bitMask0 or 2048 }
                else -> throw UnknownFieldException(index)
            }
        }

        // The structure is closed before the required-field check, so a missing field is reported
        // only after the whole object was read.
        compositeDecoder.endStructure(descriptor)

        // Elements 0..10 are required
        if ((bitMask0 and 0x7ff) != 0x7ff) {
            // 0x7ff covers bits 0 through 10. If only make (bit 256) is absent, the mask is 0x6ff,
            // and the exception names the missing element from the descriptor.
            throwMissingFieldException(bitMask0, 0x7ff, descriptor)
        }

        // Defaulting 'os' if the bitmask didn't see it (because it is optional)
        return DeviceValues(deviceId, ip, mcc, mnc, carrier, connectionType!!, deviceType!!, useragent, make!!, model!!, osVersion!!, os ?: "android")
    }

    override fun serialize(encoder: Encoder, value: DeviceValues) {
        val compositeEncoder: CompositeEncoder = encoder.beginStructure(descriptor)

        // Elements 0 to 10 are always written, and the nullable ones are written as explicit
        // nulls.
        compositeEncoder.encodeNullableSerializableElement(descriptor, 0, DeviceIdSerializer, value.deviceId)
        compositeEncoder.encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.ip)
        compositeEncoder.encodeNullableSerializableElement(descriptor, 2, String.serializer(), value.mcc)
        compositeEncoder.encodeNullableSerializableElement(descriptor, 3, String.serializer(), value.mnc)
        compositeEncoder.encodeNullableSerializableElement(descriptor, 4, String.serializer(), value.carrier)
        compositeEncoder.encodeIntElement(descriptor, 5, value.connectionType)
        compositeEncoder.encodeStringElement(descriptor, 6, value.deviceType)
        compositeEncoder.encodeNullableSerializableElement(descriptor, 7, String.serializer(), value.useragent)
        compositeEncoder.encodeStringElement(descriptor, 8, value.make)
        compositeEncoder.encodeStringElement(descriptor, 9, value.model)
        compositeEncoder.encodeStringElement(descriptor, 10, value.osVersion)

        // Optional field logic
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 11) || value.os != "android") {
            // os is written when the format asks for defaults or when it differs from android.
            // Otherwise it is left out, and decoding restores android.
            compositeEncoder.encodeStringElement(descriptor, 11, value.os)
        }

        compositeEncoder.endStructure(descriptor)
    }
}
