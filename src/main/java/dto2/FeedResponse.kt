/*
 * Models the top-level JSON of a feed response: a required laneItems block plus optional
 * navigation, node metadata, theme, three free-form metadata maps, event-relay metadata, a message
 * and swipe content. FeedResponseSerializer decodes the keys into nullable locals, then calls the
 * seen-mask constructor, which enforces laneItems and sets absent fields to null. The metadata
 * maps take values of any shape through AnyValueSerializer, and the companion's serializers array
 * keeps those map serializers at the element indexes the serializer reads. The visibility
 * suppressions let the file call kotlinx internal helpers such as throwMissingFieldException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package dto2

import app.serial.AnyValueSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.LinkedHashMapSerializer
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.json.JsonObject

/**
 * Every property but laneItems defaults to null, so code that builds a FeedResponse directly only
 * has to supply the lane items.
 */
@Serializable
public data class FeedResponse(
  @SerialName("laneItems")
  val laneItems: LaneItems,
  @SerialName("topNavigationBar")
  val topNavigation: TopNavigation? = null,
  @SerialName("nodeMetadata")
  val nodeMetadata: NodeMetadataDto? = null,
  @SerialName("sectionTheme")
  val sectionTheme: String? = null,
  @SerialName("analyticsMetadata")
  val analyticsMetadata: Map<String, @Serializable(with = AnyValueSerializer::class) Any?>? = null,
  @SerialName("cdpMetadata")
  val cdpMetadata: Map<String, @Serializable(with = AnyValueSerializer::class) Any?>? = null,
  @SerialName("xandrMetadata")
  val xandrMetadata: Map<String, @Serializable(with = AnyValueSerializer::class) Any?>? = null,
  @SerialName("erMetadata")
  val eventRelayPageMetadata: JsonObject? = null,
  @SerialName("message")
  val message: MessageDto? = null,
  @SerialName("swipingContent")
  val swipeableContent: SwipeableContentDto? = null,
) {
  // Used by the serializer: each bit of seen marks a field that was present in the input;
  // laneItems is required, the others fall back to null.
  public constructor(
    seen: Int,
    laneItems: LaneItems?,
    topNavigation: TopNavigation?,
    nodeMetadata: NodeMetadataDto?,
    sectionTheme: String?,
    analyticsMetadata: Map<String, @Serializable(with = AnyValueSerializer::class) Any?>?,
    cdpMetadata: Map<String, @Serializable(with = AnyValueSerializer::class) Any?>?,
    xandrMetadata: Map<String, @Serializable(with = AnyValueSerializer::class) Any?>?,
    eventRelayPageMetadata: JsonObject?,
    message: MessageDto?,
    swipeableContent: SwipeableContentDto?,
  ) : this(
    laneItems.also {
      // Bit 0x1 is laneItems; if it is unset, throwMissingFieldException reports the missing key
      // from the class descriptor before the following !! is reached. Example: seen = 0x6 gives
      // 0x6 and 0x1 = 0, so the call throws.
      if (1 != (seen and 0x1)) throwMissingFieldException(seen, 1, serializer().descriptor)
    }!!,
    if ((seen and 0x2) == 0) null else topNavigation,
    if ((seen and 0x4) == 0) null else nodeMetadata,
    if ((seen and 0x8) == 0) null else sectionTheme,
    if ((seen and 0x10) == 0) null else analyticsMetadata,
    if ((seen and 0x20) == 0) null else cdpMetadata,
    if ((seen and 0x40) == 0) null else xandrMetadata,
    if ((seen and 0x80) == 0) null else eventRelayPageMetadata,
    if ((seen and 0x100) == 0) null else message,
    if ((seen and 0x200) == 0) null else swipeableContent,
  )

  companion object {
    // There is one slot per descriptor element, ten in all, and a slot's index must match that
    // element's position in the descriptor. Only slots 4 to 6, the three metadata maps, are
    // filled; the other elements are handled by serializers named directly in
    // FeedResponseSerializer.
    public val serializers: Array<KSerializer<out Any>?> = arrayOfNulls<KSerializer<out Any>>(10).apply {
      // Keys decode as strings and values as whatever AnyValueSerializer produces, into a
      // LinkedHashMap that keeps the input key order.
      this[4] = LinkedHashMapSerializer(StringSerializer, AnyValueSerializer)
      this[5] = LinkedHashMapSerializer(StringSerializer, AnyValueSerializer)
      this[6] = LinkedHashMapSerializer(StringSerializer, AnyValueSerializer)
    }
  }
}
