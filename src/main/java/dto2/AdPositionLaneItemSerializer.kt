/*
 * Reads and writes AdPositionLaneItem as a structure of five indexed elements, with id and
 * itemType required and the other three optional. The descriptor fixes each element's index and
 * name, and childSerializers lists their serializers in that same order. The index branches in
 * deserialize and serialize use the same numbers, so all of these must change together. Decoding
 * collects elements in whatever order the format yields them, then checks the required pair before
 * building the item. Encoding writes the required pair, then each optional element only if it is
 * non-null or the encoder asks to keep defaults.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package dto2

import app.serial.AnyValueSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.KSerializer

object AdPositionLaneItemSerializer : kotlinx.serialization.internal.GeneratedSerializer<dto2.AdPositionLaneItem> {
  /**
   * One map serializer instance, with string keys and AnyValueSerializer for values, is shared by
   * childSerializers, deserialize and serialize.
   */
  private val filtersSerializer =
      MapSerializer(String.Companion.serializer(), AnyValueSerializer)

  /**
   * Element names here are the keys the format reads and writes; isOptional true lets an element
   * be absent without a missing-field error.
   */
  override val descriptor: SerialDescriptor =
      PluginGeneratedSerialDescriptor("fi.fenravo.ink.features.common.data.remote.dto.AdPositionLaneItem",
      this, 5).apply {
    addElement("id", isOptional = false)
    addElement("itemType", isOptional = false)
    addElement("filters", isOptional = true)
    addElement("mobileAdPosition", isOptional = true)
    addElement("tabletAdPosition", isOptional = true)
  }

  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
    String.Companion.serializer(),
    ItemType.serializer(),
    filtersSerializer.nullable,
    PositionDto.serializer().nullable,
    PositionDto.serializer().nullable,
  )

  override fun deserialize(decoder: Decoder): dto2.AdPositionLaneItem {
    val structuredDecoder = decoder.beginStructure(descriptor)
    var id: String? = null
    var itemType: ItemType? = null
    var filters: Map<String, Any?>? = null
    var mobileAdPosition: PositionDto? = null
    var tabletAdPosition: PositionDto? = null
    // A key that appears twice is assigned twice, so the later value wins.
    loop@ while (true) {
      when (val index = structuredDecoder.decodeElementIndex(descriptor)) {
        CompositeDecoder.DECODE_DONE -> break@loop
        0 -> id = structuredDecoder.decodeStringElement(descriptor, 0)
        1 -> itemType = structuredDecoder.decodeSerializableElement(descriptor, 1,
            ItemType.serializer())
        2 -> filters = structuredDecoder.decodeNullableSerializableElement(descriptor, 2,
            filtersSerializer)
        3 -> mobileAdPosition = structuredDecoder.decodeNullableSerializableElement(descriptor, 3,
            PositionDto.serializer())
        4 -> tabletAdPosition = structuredDecoder.decodeNullableSerializableElement(descriptor, 4,
            PositionDto.serializer())
        else -> throw UnknownFieldException(index)
      }
    }
    structuredDecoder.endStructure(descriptor)
    // Example: input with only an id gives a seen mask of 1 against the required mask of 3, so the
    // exception reports itemType as missing.
    if (id == null || itemType == null) {
      // Required elements: bit 0 is id, bit 1 is itemType
      throwMissingFieldException((if (id != null) 1 else 0) or (if (itemType != null) 2 else 0), 3,
          descriptor)
    }
    // The !! calls cannot throw here, since throwMissingFieldException returns Nothing; absent
    // optional elements stay null, matching the class defaults.
    return dto2.AdPositionLaneItem(
        id = id!!,
        itemType = itemType!!,
        filters = filters,
        mobileAdPosition = mobileAdPosition,
        tabletAdPosition = tabletAdPosition,
    )
  }

  override fun serialize(encoder: Encoder, `value`: dto2.AdPositionLaneItem) {
    val structuredEncoder = encoder.beginStructure(descriptor)
    structuredEncoder.encodeStringElement(descriptor, 0, value.id)
    structuredEncoder.encodeSerializableElement(descriptor, 1, ItemType.serializer(), value.itemType)
    // Under default encoder settings a null filters map is left out, and decoding then restores it
    // as null.
    if (structuredEncoder.shouldEncodeElementDefault(descriptor, 2) || value.filters != null) {
      structuredEncoder.encodeNullableSerializableElement(descriptor, 2, filtersSerializer,
          value.filters)
    }
    if (structuredEncoder.shouldEncodeElementDefault(descriptor, 3) || value.mobileAdPosition
        !== null) {
      structuredEncoder.encodeNullableSerializableElement(descriptor, 3, PositionDto.serializer(),
          value.mobileAdPosition)
    }
    if (structuredEncoder.shouldEncodeElementDefault(descriptor, 4) || value.tabletAdPosition
        !== null) {
      structuredEncoder.encodeNullableSerializableElement(descriptor, 4, PositionDto.serializer(),
          value.tabletAdPosition)
    }
    structuredEncoder.endStructure(descriptor)
  }

  /**
   * AdPositionLaneItem has no type parameters, so there is nothing to return.
   */
  override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
