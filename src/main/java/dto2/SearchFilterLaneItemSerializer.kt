/*
 * Converts SearchFilterLaneItem to and from a six-element structure. id and itemType are required,
 * while the three FilterDto filters and the filters map are optional with null defaults. The three
 * filter elements go through FilterDtoSerializer directly, while itemType and the map use
 * SearchFilterLaneItem.serializers. deserialize reads elements in any order into locals and a
 * bitmask, then checks the two required bits before building the item. serialize always writes id
 * and itemType and writes each optional element only when needed.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package dto2

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * [GeneratedSerializer] for the [SearchFilterLaneItem] data class.
 */
object SearchFilterLaneItemSerializer : GeneratedSerializer<SearchFilterLaneItem> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        serialName = "fi.fenravo.ink.features.common.data.remote.dto.SearchFilterLaneItem",
        generatedSerializer = this,
        elementsCount = 6,
    ).also {
        // The element positions set here must agree with the when branches, the mask bits and the
        // serializers slots 1 and 5.
        it.addElement(name = "id", isOptional = false)
        it.addElement(name = "itemType", isOptional = false)
        it.addElement(name = "periodFilter", isOptional = true)
        it.addElement(name = "sectionFilter", isOptional = true)
        it.addElement(name = "sortOrderFilter", isOptional = true)
        it.addElement(name = "filters", isOptional = true)
    }

    /**
     * The three FilterDto slots wrap FilterDtoSerializer as nullable, since each filter may be
     * absent or null. Slot 1 is read with !! and needs the companion init to have run.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        /* [0] = */ String.serializer(),
        /* [1] = */ SearchFilterLaneItem.serializers[1]!!,
        /* [2] = */ FilterDtoSerializer.nullable,
        /* [3] = */ FilterDtoSerializer.nullable,
        /* [4] = */ FilterDtoSerializer.nullable,
        /* [5] = */ (SearchFilterLaneItem.serializers[5] as KSerializer<Map<String, AnyValue?>>).nullable,
    )

    override fun deserialize(decoder: Decoder): SearchFilterLaneItem {
        val compositeDecoder = decoder.beginStructure(descriptor)
        val serialIds = SearchFilterLaneItem.serializers
        var flag = true
        // index collects one bit per element position read, from 0x1 for id up to 0x20 for
        // filters.
        var index = 0
        var id: String? = null
        var itemType: ItemType? = null
        var periodFilter: FilterDto? = null
        var sectionFilter: FilterDto? = null
        var sortOrderFilter: FilterDto? = null
        var filters: Map<String, AnyValue?>? = null
        while (flag) {
            when (val decodeElementIndex = compositeDecoder.decodeElementIndex(descriptor)) {
                -1 -> flag = false
                0 -> {
                    id = compositeDecoder.decodeStringElement(descriptor, 0)
                    index = index or 0x1
                }

                1 -> {
                    itemType = compositeDecoder.decodeSerializableElement(
                        descriptor, 1, serialIds[1] as KSerializer<ItemType>, itemType
                    )
                    index = index or 0x2
                }

                2 -> {
                    // Each filter element is decoded by FilterDtoSerializer, which in turn
                    // requires queryParamKey, options and label inside the nested object.
                    periodFilter = compositeDecoder.decodeNullableSerializableElement(
                        descriptor, 2, FilterDtoSerializer, periodFilter
                    )
                    index = index or 0x4
                }

                3 -> {
                    sectionFilter = compositeDecoder.decodeNullableSerializableElement(
                        descriptor, 3, FilterDtoSerializer, sectionFilter
                    )
                    index = index or 0x8
                }

                4 -> {
                    sortOrderFilter = compositeDecoder.decodeNullableSerializableElement(
                        descriptor, 4, FilterDtoSerializer, sortOrderFilter
                    )
                    index = index or 0x10
                }

                5 -> {
                    // The filters map is read through slot 5, a map serializer with string keys
                    // and AnyValueSerializer values.
                    filters = compositeDecoder.decodeNullableSerializableElement(
                        descriptor, 5, serialIds[5] as KSerializer<Map<String, AnyValue?>>, filters
                    )
                    index = index or 0x20
                }

                else -> throw UnknownFieldException(decodeElementIndex)
            }
        }
        compositeDecoder.endStructure(descriptor)
        // 3 is 0x1 | 0x2, covering only id and itemType. Input with id and periodFilter but no
        // itemType gives index 0x5, and 5 and 3 gives 1, not 3, so a missing field error is
        // thrown.
        if (index and 3 != 3) {
            throwMissingFieldException(
                index, 3, descriptor
            )
        }
        // Absent optional elements leave their locals null, which equals the constructor defaults,
        // so no mask test is needed for them.
        return SearchFilterLaneItem(
            id = id!!,
            itemType = itemType!!,
            periodFilter = periodFilter,
            sectionFilter = sectionFilter,
            sortOrderFilter = sortOrderFilter,
            filters = filters
        )
    }

    override fun serialize(encoder: Encoder, value: SearchFilterLaneItem) {
        val compositeEncoder = encoder.beginStructure(descriptor)
        compositeEncoder.encodeStringElement(descriptor, 0, value.id)
        compositeEncoder.encodeSerializableElement(
            descriptor, 1, SearchFilterLaneItem.serializers[1] as KSerializer<ItemType>, value.itemType
        )
        // Each optional filter is omitted when null, unless the encoder asks for defaults, in
        // which case an explicit null is written.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 2) || value.periodFilter != null) {
            compositeEncoder.encodeNullableSerializableElement(
                descriptor, 2, FilterDtoSerializer, value.periodFilter
            )
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 3) || value.sectionFilter != null) {
            compositeEncoder.encodeNullableSerializableElement(
                descriptor, 3, FilterDtoSerializer, value.sectionFilter
            )
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 4) || value.sortOrderFilter != null) {
            compositeEncoder.encodeNullableSerializableElement(
                descriptor, 4, FilterDtoSerializer, value.sortOrderFilter
            )
        }
        // The map is written with the same slot 5 serializer that decoding uses, so the written
        // and read forms match.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 5) || value.filters != null) {
            compositeEncoder.encodeNullableSerializableElement(
                descriptor, 5, SearchFilterLaneItem.serializers[5] as KSerializer<Map<String, AnyValue?>>, value.filters
            )
        }
        compositeEncoder.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
