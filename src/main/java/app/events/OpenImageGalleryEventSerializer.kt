/*
 * Serializes OpenImageGalleryEvent under the serial name openImageGalleryEvent with two optional
 * elements: a Long currentIndex and a list of picture strings. Deserialize collects whichever
 * elements appear and marks them in seen1, with 0x1 for currentIndex and 0x2 for pictures. It then
 * passes the mask and the values to the event constructor. Serialize leaves out an element that
 * equals its default unless the format asks for defaults.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.events

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer

@OptIn(InternalSerializationApi::class)
object OpenImageGalleryEventSerializer : GeneratedSerializer<OpenImageGalleryEvent> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("openImageGalleryEvent") {
        element<Long>("currentIndex", isOptional = true)
        element<List<String>>("pictures", isOptional = true)
    }

    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(Long.serializer(), ListSerializer(String.serializer()))

    override fun deserialize(decoder: Decoder): OpenImageGalleryEvent {
        val dec = decoder.beginStructure(descriptor)
        // These starting values, 0 and null, are what the constructor receives for absent
        // elements. seen1 is what separates an absent index from an explicit 0.
        var currentIndex: Long = 0
        var pictures: List<String>? = null
        var seen1: Int = 0
        var loop = true
        while (loop) when (val index = dec.decodeElementIndex(descriptor)) {
            CompositeDecoder.DECODE_DONE -> loop = false
            0 -> {
                currentIndex = dec.decodeLongElement(descriptor, 0)
                seen1 = seen1 or 0x1
            }
            1 -> {
                // The previously read list is handed back, so a repeated pictures key reaches the
                // decoder together with the list read before it.
                pictures = dec.decodeSerializableElement(descriptor, 1, ListSerializer(String.serializer()), pictures)
                seen1 = seen1 or 0x2
            }
            else -> throw UnknownFieldException(index)
        }
        dec.endStructure(descriptor)
        return OpenImageGalleryEvent(seen1, currentIndex, pictures)
    }

    override fun serialize(encoder: Encoder, value: OpenImageGalleryEvent) {
        val dec = encoder.beginStructure(descriptor)
        // An index of 0 is skipped unless defaults are requested; for example, 3 is written and 0
        // is not.
        if (dec.shouldEncodeElementDefault(descriptor, 0) || value.currentIndex != 0L) {
            dec.encodeLongElement(descriptor, 0, value.currentIndex)
        }
        // pictures is compared with an empty list by list equality, so an empty list is omitted
        // and a list such as one with two URLs is written.
        if (dec.shouldEncodeElementDefault(descriptor, 1) || value.pictures != emptyList<String>()) {
            dec.encodeSerializableElement(
                descriptor, 1, ListSerializer(
                    String.serializer()
                ), value.pictures
            )
        }
        dec.endStructure(descriptor)
    }
}
