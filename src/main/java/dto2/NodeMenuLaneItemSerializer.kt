// PluginGeneratedSerialDescriptor is internal to kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package dto2

import app.serial.AnyValueSerializer
import kotlinx.serialization.Contextual
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Serializer for NodeMenuLaneItem written against the generated-serializer interface. Element
 * indices 0 to 3 must agree across the descriptor, childSerializers, deserialize and serialize, so
 * a new field needs the same index in all four places.
 */
@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object NodeMenuLaneItemSerializer: GeneratedSerializer<NodeMenuLaneItem> {
    /**
     * Four elements. The second addElement argument marks optionality, so id, itemType and
     * menuConfiguration must be present and only filters may be left out.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("fi.fenravo.ink.features.common.data.remote.dto.NodeMenuLaneItem", this, 4).apply{
        
        addElement("id", false)
        
        addElement("itemType", false)
        
        addElement("menuConfiguration", false)
        
        addElement("filters", true)
    }
    /**
     * Serializers are listed in descriptor index order. filters is a nullable string-keyed map
     * whose values of any type go through AnyValueSerializer.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer(),
        ItemType.serializer(),
        ListSerializer(MenuConfiguration.serializer()),
        MapSerializer(String.serializer(), AnyValueSerializer).nullable
    )
    /**
     * Reads elements in whatever order the format reports them until DECODE_DONE, throws
     * UnknownFieldException for any index outside 0 to 3, then builds the item.
     */
    override fun deserialize(decoder: Decoder): NodeMenuLaneItem = decoder.decodeStructure(descriptor) {
        var bitMask0 = 0
        var id: String? = null
        var itemType: ItemType? = null
        var menuConfiguration: List<MenuConfiguration>? = null
        var filters: Map<String, @Contextual Any?>? = null
        while(true){
            when(val index = decodeElementIndex(descriptor)){
                CompositeDecoder.DECODE_DONE -> break
                0 -> {
                    id = decodeStringElement(descriptor, 0)
                    bitMask0 = bitMask0 or 0x1
                }
                1 -> {
                    // The current value is passed back in, so a repeated key is decoded with the
                    // earlier result as its previous value.
                    itemType = decodeSerializableElement(descriptor, 1, ItemType.serializer(), itemType)
                    bitMask0 = bitMask0 or 0x2
                }
                2 -> {
                    menuConfiguration = decodeSerializableElement(descriptor, 2, ListSerializer(MenuConfiguration.serializer()), menuConfiguration)
                    bitMask0 = bitMask0 or 0x4
                }
                3 -> {
                    filters = decodeNullableSerializableElement(descriptor, 3, MapSerializer(String.serializer(), AnyValueSerializer), filters)
                    bitMask0 = bitMask0 or 0x8
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // A missing required field raises MissingFieldException with the field name and serial
        // name. For example, input lacking menuConfiguration fails here, while an absent filters
        // key simply leaves filters null.
        NodeMenuLaneItem(
            id = id ?: throw MissingFieldException("id", descriptor.serialName),
            itemType = itemType ?: throw MissingFieldException("itemType", descriptor.serialName),
            menuConfiguration = menuConfiguration ?: throw MissingFieldException("menuConfiguration", descriptor.serialName),
            filters = filters
        )
    }
    /**
     * The three required elements are always written, in index order.
     */
    override fun serialize(encoder: Encoder, value: NodeMenuLaneItem): Unit = encoder.encodeStructure(descriptor)
    {
        encodeStringElement(descriptor, 0, value.id)
        encodeSerializableElement(descriptor, 1, ItemType.serializer(), value.itemType)
        encodeSerializableElement(descriptor, 2, ListSerializer(MenuConfiguration.serializer()), value.menuConfiguration)
        // filters is skipped when null unless the format asks for defaults to be encoded, in which
        // case an explicit null is written.
        if (shouldEncodeElementDefault(descriptor, 3) || value.filters != null) {
            encodeNullableSerializableElement(descriptor, 3, MapSerializer(String.serializer(), AnyValueSerializer), value.filters)
        }
    }
}
