/*
 * Defines a feed item with an id, an item type, an optional filter map, an optional title and a
 * list of menu configurations. The companion array holds element serializers by element position
 * for BasicMenuLaneItemSerializer.
 */
package dto2

import app.serial.AnyValueSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

@Serializable(BasicMenuLaneItemSerializer::class)
data class BasicMenuLaneItem(
    val id: String,
    val itemType: ItemType,
    val filters: Map<String, AnyValue?>? = null,
    val title: String? = null,
    val menuConfiguration: List<MenuConfiguration?>
) : FeedItem {
    companion object {
        val serializers: Array<KSerializer<*>?> = arrayOfNulls(5)

        private val typeSerial2: KSerializer<AnyValue> = AnyValueSerializer

        /**
         * Only slots 1, 2 and 4 are filled. Slots 0 and 3 stay null because the serializer encodes
         * those string elements with String.serializer() directly.
         */
        init {
            serializers[1] = ItemType.serializer()
            serializers[2] = MapSerializer(String.serializer(), typeSerial2)
            serializers[4] = ListSerializer(MenuConfigurationSerializer)
        }
    }
}
