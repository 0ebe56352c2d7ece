package dto2

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer

/**
 * Response holding the widget news items plus optional section data.
 */
@Serializable
public data class WidgetNewsFeedResponse(
  public val items: List<WidgetNewsItemDto>,
  public val sectionTheme: String? = null,
  public val section: WidgetNewsSection? = null,
) {
  public companion object {
    /**
     * Slot 0 serializes items; null slots use default serializers.
     */
    public val serializers: Array<KSerializer<*>?> =
          arrayOf(
          ListSerializer(WidgetNewsItemDtoSerializer), null, null
      )
  }
}
