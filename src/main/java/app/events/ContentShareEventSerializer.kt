/*
 * Serializes ContentShareEvent under the serial name contentShareEvent as a structure with one
 * required element, sharingMetadata, whose encoding is delegated to SharingMetadataSerializer.
 * Deserialize reads element indices until DECODE_DONE and records each element it sees in a
 * bitmask. After the loop it checks that mask for bit 0x1 before building the event. The
 * file-level suppression is what lets this object implement GeneratedSerializer and call
 * throwMissingFieldException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.events

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
object ContentShareEventSerializer : GeneratedSerializer<ContentShareEvent> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("contentShareEvent") {
        element("sharingMetadata", SharingMetadataSerializer.descriptor)
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(SharingMetadataSerializer)

    override fun deserialize(decoder: Decoder): ContentShareEvent = decoder.decodeStructure(descriptor) {
        var seenBitMap = 0
        var sharingMetadata: SharingMetadata? = null
        while (true) {
            // Only index 0 is accepted, and any other index raises UnknownFieldException. Whether
            // unknown keys reach this point at all depends on how the decoder is configured.
            when (val index = decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break
                0 -> {
                    sharingMetadata = decodeSerializableElement(descriptor, 0, SharingMetadataSerializer, sharingMetadata)
                    seenBitMap = seenBitMap or 0x1
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // A payload without sharingMetadata, such as an empty object, leaves seenBitMap at 0. Then
        // 0 and 0x1 is not 0x1, so the missing-field error is raised here instead of the !! below
        // failing.
        if ((seenBitMap and 0x1) != 0x1) throwMissingFieldException(seenBitMap, 0x1, descriptor)
        ContentShareEvent(sharingMetadata!!)
    }

    override fun serialize(encoder: Encoder, value: ContentShareEvent) = encoder.encodeStructure(descriptor) {
        // There is no default check, so sharingMetadata is written on every call.
        encodeSerializableElement(descriptor, 0, SharingMetadataSerializer, value.sharingMetadata)
    }
}
