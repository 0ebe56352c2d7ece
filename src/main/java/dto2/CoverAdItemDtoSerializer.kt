/*
 * Converts CoverAdItemDto to and from kotlinx.serialization formats, treating its two elements,
 * type and url, as optional and nullable. serialize writes each element only when it is non-null
 * or the encoder asks for defaults. deserialize walks the element indices the decoder reports,
 * records each one in a bit mask, and builds the DTO after endStructure. The descriptor's element
 * order, the indices passed to each encode and decode call, and the mask bits must stay in step.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package dto2

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@Serializer(forClass = CoverAdItemDto::class)
object CoverAdItemDtoSerializer : KSerializer<CoverAdItemDto> {
    /**
     * Both elements are optional, so a payload with neither key still decodes, to an item whose
     * type and url are null.
     */
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("fi.fenravo.ink.features.common.data.remote.dto.CoverAdItemDto") {
            element(
                "type",
                CoverAdType.serializer().nullable.descriptor,
                emptyList(),
                isOptional = true
            )
            element("url", String.serializer().nullable.descriptor, emptyList(), isOptional = true)
        }

    override fun serialize(
        encoder: Encoder,
        value: CoverAdItemDto
    ) {
        val serialDescriptor = this@CoverAdItemDtoSerializer.descriptor
        val composite = encoder.beginStructure(serialDescriptor)
        // With Json this check follows encodeDefaults: when it is false, a null type is skipped;
        // otherwise it is passed on and may be written as null.
        if (composite.shouldEncodeElementDefault(descriptor, index = 0) || value.type != null) {
            composite.encodeNullableSerializableElement(
                descriptor,
                0,
                CoverAdType.serializer(),
                value.type
            )
        }
        if (composite.shouldEncodeElementDefault(descriptor, index = 1) || value.url != null) {
            composite.encodeNullableSerializableElement(
                descriptor,
                1,
                String.serializer(),
                value.url
            )
        }
        composite.endStructure(serialDescriptor)
    }

    override fun deserialize(decoder: Decoder): CoverAdItemDto {
        // Bit 0x1 marks that type was read and 0x2 that url was read; input with only a url key
        // ends with seenFields = 0x2.
        var seenFields = 0
        var type: CoverAdType? = null
        var url: String? = null
        val composite = decoder.beginStructure(descriptor)
        var done = false
        while (!done) {
            // Keys may arrive in any order until DECODE_DONE; an index other than 0 or 1 throws
            // UnknownFieldException.
            when (val index = composite.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> done = true
                0 -> {
                    type =
                        composite.decodeNullableSerializableElement(
                            descriptor,
                            index = 0,
                            deserializer = CoverAdType.serializer(),
                            previousValue = type
                        )
                    seenFields = seenFields or 0x1
                }
                1 -> {
                    url =
                        composite.decodeNullableSerializableElement(
                            descriptor,
                            index = 1,
                            deserializer = String.serializer(),
                            previousValue = url
                        )
                    seenFields = seenFields or 0x2
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        // A clear bit falls back to null, the value the local started with, so {"url":"x"} gives
        // type = null and url = "x".
        return CoverAdItemDto(
            type =
                if ((seenFields and 0x1) == 0) {
                    null
                } else {
                    type
                },
            url =
                if ((seenFields and 0x2) == 0) {
                    null
                } else {
                    url
                }
        )
    }
}
