/*
 * Serializes StartVideoMiniPlayerEvent under the serial name initiateVideoMiniplayer as eight
 * optional, nullable elements: six strings and two doubles. Deserialize stores each element in a
 * local variable in whatever order the decoder yields them and sets one bit per element in seen1.
 * It then passes that mask to the event constructor together with the values. Serialize writes an
 * element only when the format asks for defaults or the value passes that element's check. Element
 * indices, bit positions and serializer order must stay aligned across the descriptor,
 * childSerializers and both methods.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.events

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer

@OptIn(InternalSerializationApi::class)
object InitiateVideoMiniplayerSerializer : GeneratedSerializer<StartVideoMiniPlayerEvent> {
    /**
     * The position of each element here is the index used in the when branches of deserialize and
     * in the calls in serialize. Reordering an element means changing all of those places.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("initiateVideoMiniplayer") {
        element<String?>("mediaId", isOptional = true)
        element<String?>("title", isOptional = true)
        element<String?>("thumbnailUrl", isOptional = true)
        element<Double?>("elapsedTime", isOptional = true)
        element<Double?>("duration", isOptional = true)
        element<String?>("freeWheelSite", isOptional = true)
        element<String?>("userRole", isOptional = true)
        element<String?>("gaId", isOptional = true)
    }

    /**
     * One serializer per element, in descriptor order; entries 3 and 4 are the Double fields
     * elapsedTime and duration.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer().nullable,
        String.serializer().nullable,
        String.serializer().nullable,
        Double.serializer().nullable,
        Double.serializer().nullable,
        String.serializer().nullable,
        String.serializer().nullable,
        String.serializer().nullable
    )

    override fun deserialize(decoder: Decoder): StartVideoMiniPlayerEvent {
        val dec = decoder.beginStructure(descriptor)
        // Bit n of seen1 marks element n as read, from mediaId at 0x1 to gaId at 0x80. For
        // example, a payload carrying only title and duration gives 0x2 or 0x10 = 0x12.
        var seen1 = 0
        var mediaId: String? = null
        var title: String? = null
        var thumbnailUrl: String? = null
        var elapsedTime: Double? = null
        var duration: Double? = null
        var freeWheelSite: String? = null
        var userRole: String? = null
        var gaId: String? = null
        var loop = true
        while (loop) when (val index = dec.decodeElementIndex(descriptor)) {
            CompositeDecoder.DECODE_DONE -> loop = false
            0 -> {
                // An explicit null is stored as null but still sets the bit, so in seen1 an
                // element that is present and null differs from one that is absent.
                mediaId = dec.decodeNullableSerializableElement(descriptor, 0, String.serializer(), mediaId)
                seen1 = seen1 or 0x1
            }
            1 -> {
                title = dec.decodeNullableSerializableElement(descriptor, 1, String.serializer(), title)
                seen1 = seen1 or 0x2
            }
            2 -> {
                thumbnailUrl = dec.decodeNullableSerializableElement(descriptor, 2, String.serializer(), thumbnailUrl)
                seen1 = seen1 or 0x4
            }
            3 -> {
                elapsedTime = dec.decodeNullableSerializableElement(descriptor, 3, Double.serializer(), elapsedTime)
                seen1 = seen1 or 0x8
            }
            4 -> {
                duration = dec.decodeNullableSerializableElement(descriptor, 4, Double.serializer(), duration)
                seen1 = seen1 or 0x10
            }
            5 -> {
                freeWheelSite = dec.decodeNullableSerializableElement(descriptor, 5, String.serializer(), freeWheelSite)
                seen1 = seen1 or 0x20
            }
            6 -> {
                userRole = dec.decodeNullableSerializableElement(descriptor, 6, String.serializer(), userRole)
                seen1 = seen1 or 0x40
            }
            7 -> {
                gaId = dec.decodeNullableSerializableElement(descriptor, 7, String.serializer(), gaId)
                seen1 = seen1 or 0x80
            }
            else -> throw UnknownFieldException(index)
        }
        // Called once the loop has consumed every element and DECODE_DONE has been returned.
        dec.endStructure(descriptor)
        // Locals for absent elements are still null here; seen1 is what tells the constructor
        // which of them were actually read.
        return StartVideoMiniPlayerEvent(seen1, mediaId, title, thumbnailUrl, elapsedTime, duration, freeWheelSite, userRole, gaId)
    }

    override fun serialize(encoder: Encoder, value: StartVideoMiniPlayerEvent) {
        val dec = encoder.beginStructure(descriptor)
        // Each element is written when the format requests defaults or the value is non-null. For
        // example, a null mediaId is omitted unless shouldEncodeElementDefault returns true.
        if (dec.shouldEncodeElementDefault(descriptor, 0) || value.mediaId != null) {
            dec.encodeNullableSerializableElement(descriptor, 0, String.serializer(), value.mediaId)
        }
        if (dec.shouldEncodeElementDefault(descriptor, 1) || value.title != null) {
            dec.encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.title)
        }
        if (dec.shouldEncodeElementDefault(descriptor, 2) || value.thumbnailUrl != null) {
            dec.encodeNullableSerializableElement(descriptor, 2, String.serializer(), value.thumbnailUrl)
        }
        // elapsedTime is compared with 0.0 rather than null. A value of 0.0 is skipped unless
        // defaults are requested, while null is unequal to 0.0 and is written as an explicit null.
        if (dec.shouldEncodeElementDefault(descriptor, 3) || value.elapsedTime != 0.0) {
            dec.encodeNullableSerializableElement(descriptor, 3, Double.serializer(), value.elapsedTime)
        }
        if (dec.shouldEncodeElementDefault(descriptor, 4) || value.duration != null) {
            dec.encodeNullableSerializableElement(descriptor, 4, Double.serializer(), value.duration)
        }
        if (dec.shouldEncodeElementDefault(descriptor, 5) || value.freeWheelSite != null) {
            dec.encodeNullableSerializableElement(descriptor, 5, String.serializer(), value.freeWheelSite)
        }
        if (dec.shouldEncodeElementDefault(descriptor, 6) || value.userRole != null) {
            dec.encodeNullableSerializableElement(descriptor, 6, String.serializer(), value.userRole)
        }
        // The element is named gaId in the payload but takes its value from googleAnalyticsId on
        // the event.
        if (dec.shouldEncodeElementDefault(descriptor, 7) || value.googleAnalyticsId != null) {
            dec.encodeNullableSerializableElement(descriptor, 7, String.serializer(), value.googleAnalyticsId)
        }
        dec.endStructure(descriptor)
    }
}
