/*
 * Converts CoverAdDto to and from a one-element structure whose only element, positions, is a list
 * of CoverAdItemDto that defaults to an empty list. deserialize sets bit 0x1 when it reads
 * positions. serialize skips the element when it equals that empty default.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package dto2

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * [GeneratedSerializer] for the [CoverAdDto] data class.
 */
object CoverAdDtoSerializer : GeneratedSerializer<CoverAdDto> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        serialName = "fi.fenravo.ink.features.common.data.remote.dto.CoverAdDto",
        generatedSerializer = this,
        elementsCount = 1,
    ).also {
        it.addElement(name = "positions", isOptional = true)
    }

    /**
     * Slot 0 holds the serializer of positions, a list of cover ad items.
     */
    private val serializers: Array<KSerializer<*>> = arrayOf(ListSerializer(CoverAdItemDto.serializer()))

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(serializers[0])

    override fun deserialize(decoder: Decoder): CoverAdDto {
        val compositeDecoder = decoder.beginStructure(descriptor)
        val serialIds = serializers
        var flag = true
        var index = 0
        var positions: List<CoverAdItemDto>? = null
        // The loop runs until the decoder reports -1. Any index other than 0 is rejected with
        // UnknownFieldException.
        while (flag) {
            when (val decodeElementIndex = compositeDecoder.decodeElementIndex(descriptor)) {
                -1 -> flag = false
                0 -> {
                    positions = compositeDecoder.decodeSerializableElement(
                        descriptor, 0, serialIds[0] as KSerializer<List<CoverAdItemDto>>, positions
                    )
                    index = index or 0x1
                }

                else -> throw UnknownFieldException(decodeElementIndex)
            }
        }
        compositeDecoder.endStructure(descriptor)
        // An unset bit 0x1 means positions never appeared, so the empty-list default replaces the
        // null local. Otherwise the 0 branch assigned it and !! holds.
        return CoverAdDto(
            positions = if (index and 1 == 0) emptyList() else positions!!
        )
    }

    override fun serialize(encoder: Encoder, value: CoverAdDto) {
        val compositeEncoder = encoder.beginStructure(descriptor)
        // An empty list equals the default and is written only if the encoder asks for defaults. A
        // non-empty list is always written.
        if (compositeEncoder.shouldEncodeElementDefault(
                descriptor, 0
            ) || value.positions != emptyList<CoverAdItemDto>()
        ) {
            compositeEncoder.encodeSerializableElement(
                descriptor, 0, serializers[0] as KSerializer<List<CoverAdItemDto>>, value.positions
            )
        }
        compositeEncoder.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
