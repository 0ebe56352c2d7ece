/*
 * Encodes and decodes ListLaneItem through a seven-element descriptor that follows the plugin
 * layout. The item-type, filter-map and item-list serializers come from ListLaneItem.serializers,
 * and PagingSerializer and SwipingContentSerializer are used directly, so that array, this
 * descriptor and childSerializers must share one index order. Decoding records each element read
 * in a bit mask and requires id and itemType. Absent items and paging become an empty list and
 * Paging(). Encoding skips each optional element that equals its default unless the format asks
 * for defaults.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package dto2

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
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

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
@Suppress("UNCHECKED_CAST")
public object ListLaneItemSerializer : GeneratedSerializer<ListLaneItem> {
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
      "fi.fenravo.ink.features.common.data.remote.dto.ListLaneItem", this, 7
  ).apply {
    addElement("id", isOptional = false)
    addElement("itemType", isOptional = false)
    addElement("filters", isOptional = true)
    addElement("listTitle", isOptional = true)
    addElement("items", isOptional = true)
    addElement("paging", isOptional = true)
    addElement("swipingContent", isOptional = true)
  }

  override fun childSerializers(): Array<KSerializer<*>> {
    val serializers = ListLaneItem.serializers
    // Position i must match descriptor index i. filters, listTitle and swipingContent are wrapped
    // as nullable because those properties accept null; items and paging are not.
    return arrayOf(
        String.serializer(),
        serializers[1]!!,
        (serializers[2] as KSerializer<Map<String, Any?>>).nullable,
        String.serializer().nullable,
        serializers[4]!!,
        PagingSerializer,
        SwipingContentSerializer.nullable
    )
  }

  override fun deserialize(decoder: Decoder): ListLaneItem {
    val descriptor = descriptor
    val compositeDecoder = decoder.beginStructure(descriptor)
    val serializers = ListLaneItem.serializers
    var id: String? = null
    var itemType: ItemType? = null
    var filters: Map<String, Any?>? = null
    var listTitle: String? = null
    var items: List<StandardLaneItem>? = null
    var paging: Paging? = null
    var swipeableContent: SwipeableContent? = null
    // Bits run 1 id, 2 itemType, 4 filters, 8 listTitle, 0x10 items, 0x20 paging and 0x40
    // swipingContent. Only the low two bits are checked after the loop.
    var seen = 0
    val complete = false
    while (!complete) {
      // -1 means the object has no more elements. Any index above 6 falls to the else branch and
      // throws UnknownFieldException.
      val index = compositeDecoder.decodeElementIndex(descriptor)
      when (index) {
        -1 -> break
        0 -> {
          id = compositeDecoder.decodeStringElement(descriptor, 0)
          seen = seen or 1
        }

        1 -> {
          // The value decoded so far is passed as the previous value, so a repeated key goes
          // through the decoder's merge or replace behaviour.
          itemType = compositeDecoder.decodeSerializableElement(descriptor, 1,
              serializers[1] as KSerializer<ItemType>, itemType
          )
          seen = seen or 2
        }

        2 -> {
          filters = compositeDecoder.decodeNullableSerializableElement(
              descriptor,
              2, serializers[2] as KSerializer<Map<String, Any?>>, filters
          )
          seen = seen or 4
        }

        3 -> {
          listTitle = compositeDecoder.decodeNullableSerializableElement(
              descriptor,
              3, String.serializer(), listTitle
          )
          seen = seen or 8
        }

        4 -> {
          items = compositeDecoder.decodeSerializableElement(
              descriptor,
              4, serializers[4] as KSerializer<List<StandardLaneItem>>, items
          )
          seen = seen or 0x10
        }

        5 -> {
          paging = compositeDecoder.decodeSerializableElement(
              descriptor,
              5, PagingSerializer, paging
          )
          seen = seen or 0x20
        }

        6 -> {
          swipeableContent = compositeDecoder.decodeNullableSerializableElement(
              descriptor,
              6, SwipingContentSerializer, swipeableContent
          )
          seen = seen or 0x40
        }

        else -> throw UnknownFieldException(index)
      }
    }
    compositeDecoder.endStructure(descriptor)
    // "id" and "itemType" are required
    if ((seen and 3) != 3) {
      // Example: input with only id gives seen = 1, and 1 and 3 is 1, not 3, so this throws and
      // reports itemType as missing.
      throwMissingFieldException(seen, 3, descriptor)
    }
    // The fallbacks emptyList() and Paging() match the constructor defaults, so an absent element
    // and a default value decode the same way.
    return ListLaneItem(
        id = id as String,
        itemType = itemType as ItemType, filters = filters,
        listTitle = listTitle, items = items ?: emptyList(),
        paging = paging ?: Paging(), swipeableContent = swipeableContent
    )
  }

  override fun serialize(encoder: Encoder, value: ListLaneItem) {
    val descriptor = descriptor
    val compositeEncoder = encoder.beginStructure(descriptor)
    // component1() is id, the first property of the data class.
    compositeEncoder.encodeStringElement(descriptor, 0, value.component1())
    val serializers = ListLaneItem.serializers
    compositeEncoder.encodeSerializableElement(descriptor, 1,
        serializers[1] as KSerializer<ItemType>, value.itemType)
    if (compositeEncoder.shouldEncodeElementDefault(descriptor, 2) || value.filters != null) {
      compositeEncoder.encodeNullableSerializableElement(
          descriptor,
          2, serializers[2] as KSerializer<Map<String, Any?>>, value.filters
      )
    }
    if (compositeEncoder.shouldEncodeElementDefault(descriptor, 3) || value.listTitle != null) {
      compositeEncoder.encodeNullableSerializableElement(
          descriptor,
          3, String.serializer(), value.listTitle
      )
    }
    // An empty items list is omitted and decodes back to emptyList() through the fallback above.
    if (compositeEncoder.shouldEncodeElementDefault(
            descriptor,
            4
        ) || value.items != emptyList<StandardLaneItem>()
    ) {
      compositeEncoder.encodeSerializableElement(descriptor, 4,
          serializers[4] as KSerializer<List<StandardLaneItem>>, value.items)
    }
    // paging is omitted when it equals a new Paging(), the value deserialize substitutes when the
    // element is absent.
    if (compositeEncoder.shouldEncodeElementDefault(descriptor,
            5
        ) || value.paging != Paging()
    ) {
      compositeEncoder.encodeSerializableElement(descriptor, 5, PagingSerializer, value.paging)
    }
    if (compositeEncoder.shouldEncodeElementDefault(
            descriptor,
            6
        ) || value.swipeableContent != null
    ) {
      compositeEncoder.encodeNullableSerializableElement(
          descriptor,
          6, SwipingContentSerializer, value.swipeableContent
      )
    }
    compositeEncoder.endStructure(descriptor)
  }

  /**
   * ListLaneItem is not generic, so this list is empty.
   */
  override fun typeParametersSerializers(): Array<KSerializer<*>> =
      emptyArray()
}
