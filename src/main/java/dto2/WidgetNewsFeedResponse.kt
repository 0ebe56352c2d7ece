/*
 * Holds a widget feed response: a required list of news items plus an optional section theme and
 * section. Serialization goes through WidgetNewsFeedResponseSerializer. The secondary constructor
 * takes a seen mask and throws a missing-field error when bit 0 is clear.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package dto2

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable(with = WidgetNewsFeedResponseSerializer::class)
public data class WidgetNewsFeedResponse(
  public val items: List<WidgetNewsItemDto>,
  public val sectionTheme: String? = null,
  public val section: WidgetSectionDto? = null,
) {
  // Used by the serializer: bit 0 of seen marks items, which the input must carry.
  public constructor(seen: Int, items: List<WidgetNewsItemDto>?, sectionTheme: String?, section: WidgetSectionDto?) : this(
    items.also { if (1 != (seen and 0x1)) throwMissingFieldException(seen, 1, WidgetNewsFeedResponseSerializer.descriptor) }!!,
    sectionTheme,
    section,
  )

  public companion object {
    // Slot 0 serializes the items list through WidgetNewsItemDtoSerializer; the null slots are
    // sectionTheme and section.
    public val serializers: Array<KSerializer<*>?> =
          arrayOf(
          ListSerializer(WidgetNewsItemDtoSerializer), null, null
      )
  }
}
