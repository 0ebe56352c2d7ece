/*
 * Reads and writes ListItemsResponse as three optional elements: items, paging and swipingContent,
 * the last mapped to the swipeableContent property. No element is required, so decoding has no
 * missing-field check. Instead it fills absent elements with defaults: an empty item list, a
 * Paging() built with its own defaults, and null content. Encoding mirrors this by skipping each
 * element that equals its default unless the encoder asks to keep defaults, so an omitted element
 * round-trips to the same value.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package dto2

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object ListItemsResponseSerializer :
    kotlinx.serialization.internal.GeneratedSerializer<dto2.ListItemsResponse> {
  /**
   * Each item is decoded through the StandardLaneItem serializer, the item type that
   * ListItemsResponse declares.
   */
  private val itemsSerializer = ListSerializer(StandardLaneItem.serializer())

  override val descriptor: SerialDescriptor =
      PluginGeneratedSerialDescriptor("fi.fenravo.ink.features.common.data.remote.dto.ListItemsResponse",
      this, 3).apply {
    addElement("items", isOptional = true)
    addElement("paging", isOptional = true)
    addElement("swipingContent", isOptional = true)
  }

  /**
   * The order must match the descriptor indices: the item list, then paging, then the nullable
   * swiping content.
   */
  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
    itemsSerializer,
    PagingSerializer,
    SwipingContentSerializer.nullable,
  )

  override fun deserialize(decoder: Decoder): dto2.ListItemsResponse {
    val structuredDecoder = decoder.beginStructure(descriptor)
    var items: List<StandardLaneItem>? = null
    var paging: Paging? = null
    var swipingContent: SwipeableContentDto? = null
    // A repeated key is assigned again, so the later value wins.
    loop@ while (true) {
      when (val index = structuredDecoder.decodeElementIndex(descriptor)) {
        CompositeDecoder.DECODE_DONE -> break@loop
        // Items and paging use non-nullable serializers; only element 2 accepts an explicit null.
        0 -> items = structuredDecoder.decodeSerializableElement(descriptor, 0, itemsSerializer)
        1 -> paging = structuredDecoder.decodeSerializableElement(descriptor, 1, PagingSerializer)
        2 -> swipingContent = structuredDecoder.decodeNullableSerializableElement(descriptor, 2,
            SwipingContentSerializer)
        else -> throw UnknownFieldException(index)
      }
    }
    structuredDecoder.endStructure(descriptor)
    // Example: input holding only paging yields an empty item list and null swipeable content.
    return dto2.ListItemsResponse(
        items = items ?: emptyList(),
        paging = paging ?: Paging(),
        swipeableContent = swipingContent,
    )
  }

  override fun serialize(encoder: Encoder, `value`: dto2.ListItemsResponse) {
    val structuredEncoder = encoder.beginStructure(descriptor)
    if (structuredEncoder.shouldEncodeElementDefault(descriptor, 0) || value.items !=
        emptyList<StandardLaneItem>()) {
      structuredEncoder.encodeSerializableElement(descriptor, 0, itemsSerializer, value.items)
    }
    // This relies on Paging equality: a paging value equal to Paging() is left out under default
    // settings and rebuilt as Paging() on decode.
    if (structuredEncoder.shouldEncodeElementDefault(descriptor, 1) || value.paging != Paging()) {
      structuredEncoder.encodeSerializableElement(descriptor, 1, PagingSerializer, value.paging)
    }
    if (structuredEncoder.shouldEncodeElementDefault(descriptor, 2) || value.swipeableContent !== null) {
      structuredEncoder.encodeNullableSerializableElement(descriptor, 2, SwipingContentSerializer,
          value.swipeableContent)
    }
    structuredEncoder.endStructure(descriptor)
  }

  override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
