/*
 * Converts FilterOptionDto to and from kotlinx.serialization formats, with label at index 0 and
 * value at index 1, both required. serialize always writes both strings in that order. deserialize
 * accepts the keys in any order, marks each one in a bit mask, and refuses to build the object
 * unless both were seen.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package dto2

import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.Serializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@Serializer(forClass = FilterOptionDto::class)
object FilterOptionDtoSerializer : KSerializer<FilterOptionDto> {
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("fi.fenravo.ink.features.common.data.remote.dto.FilterOptionDto") {
            // isOptional = false tells the format that neither key may be left out of the input.
            element("label", String.serializer().descriptor, isOptional = false)
            element("value", String.serializer().descriptor, isOptional = false)
        }

    override fun serialize(
        encoder: Encoder,
        value: FilterOptionDto
    ) {
        val composite = encoder.beginStructure(descriptor)
        composite.encodeStringElement(descriptor, index = 0, value = value.label)
        composite.encodeStringElement(descriptor, index = 1, value = value.value)
        composite.endStructure(descriptor)
        return
    }

    override fun deserialize(decoder: Decoder): FilterOptionDto {
        // 0x1 marks label and 0x2 marks value as read.
        var seenFields = 0
        var label: String? = null
        var value: String? = null
        val composite = decoder.beginStructure(descriptor)
        var done = false
        while (!done) {
            when (val index = composite.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> done = true
                0 -> {
                    label = composite.decodeStringElement(descriptor, index = 0)
                    seenFields = seenFields or 0x1
                }
                1 -> {
                    value = composite.decodeStringElement(descriptor, index = 1)
                    seenFields = seenFields or 0x2
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        // A missing key throws MissingFieldException naming the field and the serial name;
        // {"label":"A"} leaves seenFields = 0x1, so value throws. The !! cannot fail once a bit is
        // set, because each bit is set only right after a non-null string is stored.
        return FilterOptionDto(
            label =
                if ((seenFields and 0x1) == 0) {
                    throw MissingFieldException("label", "fi.fenravo.ink.features.common.data.remote.dto.FilterOptionDto")
                } else {
                    label!!
                },
            value =
                if ((seenFields and 0x2) == 0) {
                    throw MissingFieldException("value", "fi.fenravo.ink.features.common.data.remote.dto.FilterOptionDto")
                } else {
                    value!!
                }
        )
    }
}
