/*
 * Defines a search filter feed item with an id, an item type, three optional FilterDto filters and
 * an optional map of filter values. The companion fills only slots 1 and 5, the two that
 * SearchFilterLaneItemSerializer looks up.
 */
package dto2

import app.serial.AnyValueSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer

@Serializable(SearchFilterLaneItemSerializer::class)
data class SearchFilterLaneItem(
    val id: String,
    val itemType: ItemType,
    val periodFilter: FilterDto? = null,
    val sectionFilter: FilterDto? = null,
    val sortOrderFilter: FilterDto? = null,
    val filters: Map<String, AnyValue?>? = null,
) : FeedItem {
    companion object {
        val serializers: Array<KSerializer<*>?> = arrayOfNulls(6)

        private val typeSerial5: KSerializer<AnyValue?> = AnyValueSerializer

        init {
            serializers[1] = ItemType.serializer()
            serializers[5] = MapSerializer(String.serializer(), typeSerial5)
        }
    }
}
