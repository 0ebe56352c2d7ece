/*
 * Converts BasicMenuLaneItem to and from any kotlinx.serialization format as a five-element
 * structure. Each element's descriptor position chooses both its slot in
 * BasicMenuLaneItem.serializers and its bit in the decoding mask. deserialize reads elements in
 * whatever order the decoder reports them and records each one as a bit. It then checks the
 * required bits before building the object. serialize always writes the required elements and
 * writes the optional ones only when needed.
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
 * [GeneratedSerializer] for the [BasicMenuLaneItem] data class.
 */
object BasicMenuLaneItemSerializer : GeneratedSerializer<BasicMenuLaneItem> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        serialName = "fi.fenravo.ink.features.common.data.remote.dto.BasicMenuLaneItem",
        generatedSerializer = this,
        elementsCount = 5,
    ).also {
        // Positions 0 to 4 must match the when branches, the mask bits and the serializers slots,
        // so reordering one of them without the others pairs values with the wrong fields.
        it.addElement(name = "id", isOptional = false)
        it.addElement(name = "itemType", isOptional = false)
        it.addElement(name = "filters", isOptional = true)
        it.addElement(name = "title", isOptional = true)
        it.addElement(name = "menuConfiguration", isOptional = false)
    }

    /**
     * Slots 1, 2 and 4 are read with !!, so the companion init must already have filled them.
     * filters and title are wrapped nullable because either may hold null.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            String.serializer(),
            BasicMenuLaneItem.serializers[1]!!,
            (BasicMenuLaneItem.serializers[2] as KSerializer<Map<String, AnyValue?>>).nullable,
            String.serializer().nullable,
            BasicMenuLaneItem.serializers[4]!!,
        )
    }

    override fun deserialize(decoder: Decoder): BasicMenuLaneItem {
        val compositeDecoder = decoder.beginStructure(descriptor)
        val serialIds = BasicMenuLaneItem.serializers
        // flag keeps the loop running until the decoder returns -1, which means no elements are
        // left. index is a bitmask with one bit per element position, set when that element is
        // read.
        var flag = true
        var index = 0
        var id: String? = null
        var itemType: ItemType? = null
        var filters: Map<String, AnyValue?>? = null
        var title: String? = null
        var menuConfiguration: List<MenuConfiguration?>? = null
        while (flag) {
            when (val decodeElementIndex = compositeDecoder.decodeElementIndex(descriptor)) {
                -1 -> flag = false
                0 -> {
                    id = compositeDecoder.decodeStringElement(descriptor, 0)
                    index = index or 0x1
                }

                1 -> {
                    // The value read so far is passed as the previous value, so a repeated key
                    // reaches the decoder together with it.
                    itemType = compositeDecoder.decodeSerializableElement(
                        descriptor, 1, serialIds[1] as KSerializer<ItemType>, itemType
                    )
                    index = index or 0x2
                }

                2 -> {
                    filters = compositeDecoder.decodeNullableSerializableElement(
                        descriptor, 2, serialIds[2] as KSerializer<Map<String, AnyValue?>>, filters
                    )
                    index = index or 0x4
                }

                3 -> {
                    title = compositeDecoder.decodeNullableSerializableElement(
                        descriptor, 3, String.serializer(), title
                    )
                    index = index or 0x8
                }

                4 -> {
                    menuConfiguration = compositeDecoder.decodeSerializableElement(
                        descriptor, 4, serialIds[4] as KSerializer<List<MenuConfiguration?>>, menuConfiguration
                    )
                    index = index or 0x10
                }

                else -> throw UnknownFieldException(decodeElementIndex)
            }
        }
        compositeDecoder.endStructure(descriptor)
        // 19 is 0x1 | 0x2 | 0x10, the bits of id, itemType and menuConfiguration. With only id and
        // itemType in the input, index is 3, and 3 and 19 gives 3, not 19, so a missing field
        // error names the absent element.
        if (index and 19 != 19) {
            throwMissingFieldException(index, 19, descriptor)
        }
        // The mask check above proves these three locals were assigned, so the !! unwraps hold.
        // filters and title stay null when absent, which matches the constructor defaults.
        return BasicMenuLaneItem(
            id = id!!,
            itemType = itemType!!,
            filters = filters,
            title = title,
            menuConfiguration = menuConfiguration!!,
        )
    }

    override fun serialize(encoder: Encoder, value: BasicMenuLaneItem) {
        val compositeEncoder = encoder.beginStructure(descriptor)
        compositeEncoder.encodeStringElement(descriptor, 0, value.id)
        compositeEncoder.encodeSerializableElement(
            descriptor, 1, BasicMenuLaneItem.serializers[1] as KSerializer<ItemType>, value.itemType
        )
        // An optional element is written only when it is non-null or when the encoder asks for
        // defaults to be encoded. Otherwise a null filters map is left out of the output.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 2) || value.filters != null) {
            compositeEncoder.encodeNullableSerializableElement(
                descriptor, 2, BasicMenuLaneItem.serializers[2] as KSerializer<Map<String, AnyValue?>>, value.filters
            )
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 3) || value.title != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 3, String.serializer(), value.title)
        }
        compositeEncoder.encodeSerializableElement(
            descriptor, 4, BasicMenuLaneItem.serializers[4] as KSerializer<List<MenuConfiguration?>>, value.menuConfiguration
        )
        compositeEncoder.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
