/*
 * Describes a feed lane: a list of standard items with paging, optional filters, a title and swipe
 * content, serialized under the name "swipingContent". The companion array gives
 * ListLaneItemSerializer element serializers by index.
 */
package dto2

import app.serial.AnyValueSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer

@Serializable
public data class ListLaneItem(
  public val id: String,
  public val itemType: ItemType,
  public val filters: Map<String, @Serializable(AnyValueSerializer::class) Any?>? = null,
  public val listTitle: String? = null,
  public val items: List<StandardLaneItem> = emptyList(),
  public val paging: Paging = Paging(),
  @SerialName("swipingContent")
  public val swipeableContent: SwipeableContentDto? = null,
) : FeedItem {
  public companion object {
    /**
     * Slots follow the seven constructor properties in order. Slot 2 serializes filter values
     * through AnyValueSerializer and slot 4 serializes the item list. Null slots are elements
     * whose serializers are named directly where they are used.
     */
    public val serializers: Array<KSerializer<*>?> =
          arrayOf(
          null, ItemType.serializer(), MapSerializer(String.serializer(), AnyValueSerializer
      ),
          null, ListSerializer(StandardLaneItem.serializer()), null, null
      )
  }
}
