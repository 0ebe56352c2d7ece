/*
 * Converts GetUserLocation to and from the getUserLocation structure, which has one optional Long
 * element, maximumAge. Decoding records in bit 0x1 whether maximumAge appeared and passes that
 * mask with the value to GetUserLocation's mask-taking constructor. Encoding leaves the element
 * out when it equals 900000, unless the encoder asks for default values.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.events

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object GetUserLocationSerializer : GeneratedSerializer<GetUserLocation> {
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(Long.serializer())

    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("getUserLocation", this, 1).apply {
            addElement("maximumAge", true)
        }

    override fun deserialize(decoder: Decoder): GetUserLocation {
        val descriptor = descriptor
        val composite = decoder.beginStructure(descriptor)

        // Only a placeholder. Whether maximumAge was read is carried by the mask, not by this 0.
        var maximumAge: Long = 0

        var byteMask = 0

        loop@ while (true) {
            when (val i = composite.decodeElementIndex(descriptor)) {
                -1 -> break@loop
                0 -> {
                    maximumAge = composite.decodeLongElement(descriptor, i)
                    byteMask = byteMask or 0x1
                }

                else -> throw UnknownFieldException(i)
            }
        }

        composite.endStructure(descriptor)

        return GetUserLocation(
            byteMask,
            maximumAge,
        )
    }

    override fun serialize(encoder: Encoder, value: GetUserLocation) {
        val descriptor = descriptor
        val composite = encoder.beginStructure(descriptor)

        // For example, 900000 is skipped under default settings, while 60000 or 0 is written.
        if (composite.shouldEncodeElementDefault(descriptor, 0) || value.maximumAge != 900_000L) {
            composite.encodeLongElement(descriptor, 0, value.maximumAge)
        }
        composite.endStructure(descriptor)
    }
}
