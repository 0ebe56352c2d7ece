package dto2

import app.serial.AnyValueSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

/**
 * filters values use AnyValueSerializer, so each map value may be any JSON value or null.
 */
@Serializable
public data class ListLaneItem(
  public override val id: String,
  public override val itemType: ItemType,
  public val filters: Map<String, @Serializable(AnyValueSerializer::class) Any?>? = null,
  public val listTitle: String? = null,
  public override val items: List<StandardLaneItem> = emptyList(),
  public override val paging: Paging = Paging(),
  @SerialName("swipingContent")
  public override val swipeableContent: SwipeableContent? = null,
) : AdItem {
  public companion object {
    /**
     * Slot order matches constructor order; ListLaneItemSerializer indexes slots 1, 2 and 4 and
     * casts them.
     */
    public val serializers: Array<KSerializer<*>?> =
          arrayOf(
          null, ItemType.serializer(), MapSerializer(String.serializer(), AnyValueSerializer.nullable
      ),
          null, ListSerializer(StandardLaneItemSerializer), null, null
      )
  }
}
