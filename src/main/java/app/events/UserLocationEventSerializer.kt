/*
 * Converts UserLocationResponse to and from the userLocationEvent structure: hasPermission and
 * locationEnabled are required Booleans, while lat and lon are optional nullable Doubles. Decoding
 * collects the four elements with one mask bit each, 0x1 to 0x8. UserLocationResponse's
 * mask-taking constructor then rejects input that lacks either Boolean and turns missing
 * coordinates into null. Encoding always writes both Booleans, but writes a coordinate only when
 * it is non-null or the encoder asks for defaults, so a null coordinate is normally left out
 * rather than written as null.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.events

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object UserLocationEventSerializer : GeneratedSerializer<UserLocationResponse> {
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        Boolean.serializer(),
        Double.serializer().nullable,
        Double.serializer().nullable,
        Boolean.serializer(),
    )

    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("userLocationEvent", this, 4).apply {
            addElement("hasPermission", false)
            // The wire names lat and lon feed latitude and longitude. Their default is null.
            addElement("lat", true)
            addElement("lon", true)
            addElement("locationEnabled", false)
        }

    override fun deserialize(decoder: Decoder): UserLocationResponse {
        val descriptor = descriptor
        val composite = decoder.beginStructure(descriptor)

        var hasPermission = false
        var latitude: Double? = null
        var longitude: Double? = null
        var locationEnabled = false

        // For input carrying hasPermission, lat and locationEnabled, the mask ends as 0x1 or 0x2
        // or 0x8 = 0xB, which passes the required check against 0x9.
        var byteMask = 0

        loop@ while (true) {
            when (val i = composite.decodeElementIndex(descriptor)) {
                -1 -> break@loop
                0 -> {
                    hasPermission = composite.decodeBooleanElement(descriptor, i)
                    byteMask = byteMask or 0x1
                }

                1 -> {
                    // An explicit null for lat still sets bit 0x2. The constructor then keeps that
                    // null, which gives the same result as leaving lat out.
                    latitude = composite.decodeNullableSerializableElement(descriptor, i, Double.serializer(), latitude)
                    byteMask = byteMask or 0x2
                }

                2 -> {
                    longitude = composite.decodeNullableSerializableElement(descriptor, i, Double.serializer(), longitude)
                    byteMask = byteMask or 0x4
                }

                3 -> {
                    locationEnabled = composite.decodeBooleanElement(descriptor, i)
                    byteMask = byteMask or 0x8
                }

                else -> throw UnknownFieldException(i)
            }
        }

        composite.endStructure(descriptor)

        return UserLocationResponse(
            byteMask,
            hasPermission,
            latitude,
            longitude,
            locationEnabled,
        )
    }

    override fun serialize(encoder: Encoder, value: UserLocationResponse) {
        val descriptor = descriptor
        val composite = encoder.beginStructure(descriptor)

        // No default check here, because required elements are written every time.
        composite.encodeBooleanElement(descriptor, 0, value.hasPermission)

        val latitude = value.latitude
        if (composite.shouldEncodeElementDefault(descriptor, 1) || latitude != null) {
            composite.encodeNullableSerializableElement(descriptor, 1, Double.serializer(), latitude)
        }

        val longitude = value.longitude
        if (composite.shouldEncodeElementDefault(descriptor, 2) || longitude != null) {
            composite.encodeNullableSerializableElement(descriptor, 2, Double.serializer(), longitude)
        }
        composite.encodeBooleanElement(descriptor, 3, value.locationEnabled)

        composite.endStructure(descriptor)
    }
}
