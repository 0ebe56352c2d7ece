/*
 * Converts FilterDto to and from a three-element structure in which every element is required.
 * deserialize records each element it reads as a bit in index and rejects input that lacks any of
 * them. serialize writes all three elements unconditionally, in descriptor order.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package dto2

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * [GeneratedSerializer] for the [FilterDto] data class.
 */
object FilterDtoSerializer : GeneratedSerializer<FilterDto> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        serialName = "fi.fenravo.ink.features.common.data.remote.dto.FilterDto",
        generatedSerializer = this,
        elementsCount = 3,
    ).also {
        it.addElement(name = "queryParamKey", isOptional = false)
        it.addElement(name = "options", isOptional = false)
        it.addElement(name = "label", isOptional = false)
    }

    /**
     * Slot 1 is unwrapped with !! from FilterDto.serializers. It is a list serializer whose
     * elements may be null, while positions 0 and 2 are plain strings.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        /* [0] = */ String.serializer(),
        /* [1] = */ FilterDto.serializers[1]!!,
        /* [2] = */ String.serializer(),
    )

    override fun deserialize(decoder: Decoder): FilterDto {
        val compositeDecoder = decoder.beginStructure(descriptor)
        val serialIds = FilterDto.serializers
        var flag = true
        var index = 0
        var queryParamKey: String? = null
        var options: List<FilterOptionDto?>? = null
        var label: String? = null
        // The loop ends when decodeElementIndex returns -1. A repeated key overwrites the earlier
        // value and sets the same bit again.
        while (flag) {
            when (val decodeElementIndex = compositeDecoder.decodeElementIndex(descriptor)) {
                -1 -> flag = false
                0 -> {
                    queryParamKey = compositeDecoder.decodeStringElement(descriptor, 0)
                    index = index or 0x1
                }

                1 -> {
                    options = compositeDecoder.decodeSerializableElement(
                        descriptor, 1, serialIds[1] as KSerializer<List<FilterOptionDto?>>, options
                    )
                    index = index or 0x2
                }

                2 -> {
                    label = compositeDecoder.decodeStringElement(descriptor, 2)
                    index = index or 0x4
                }

                else -> throw UnknownFieldException(decodeElementIndex)
            }
        }
        compositeDecoder.endStructure(descriptor)
        // 7 is 0x1 | 0x2 | 0x4. If label is absent, index is 3, and 3 and 7 gives 3, so
        // throwMissingFieldException reports the missing element.
        if (index and 7 != 7) {
            throwMissingFieldException(
                index, 7, descriptor
            )
        }
        // The mask check above guarantees that all three locals were assigned before the !!
        // unwraps.
        return FilterDto(
            queryParamKey = queryParamKey!!,
            options = options!!,
            label = label!!,
        )
    }

    override fun serialize(encoder: Encoder, value: FilterDto) {
        val compositeEncoder = encoder.beginStructure(descriptor)
        // No element is optional, so nothing is checked against defaults. Each element is encoded
        // at the position its descriptor entry declares.
        compositeEncoder.encodeStringElement(descriptor, 0, value.queryParamKey)
        compositeEncoder.encodeSerializableElement(
            descriptor, 1, FilterDto.serializers[1] as KSerializer<List<FilterOptionDto?>>, value.options
        )
        compositeEncoder.encodeStringElement(descriptor, 2, value.label)
        compositeEncoder.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
