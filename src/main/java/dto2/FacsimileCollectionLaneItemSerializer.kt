/*
 * Reads and writes FacsimileCollectionLaneItem as a structure of seven indexed elements: id and
 * itemType are required, and the other five are optional. Three serial names differ from the
 * property names: url maps to showMoreUrl, urlTitle to showMoreTitle, and facsimileCollection to
 * facsimiles. Because of this, renaming a property does not change the key the format uses. The
 * descriptor, childSerializers and the index branches of deserialize and serialize share one index
 * order and must be edited together. Decoding collects elements in any order, rejects input
 * missing a required element, and substitutes an empty list when the facsimile list is absent.
 * Encoding drops elements that hold their default unless the encoder asks for defaults.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package dto2

import app.serial.AnyValueSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

object FacsimileCollectionLaneItemSerializer :
    kotlinx.serialization.internal.GeneratedSerializer<dto2.FacsimileCollectionLaneItem> {
  /**
   * Shared map serializer with string keys and AnyValueSerializer values, used wherever element 3
   * is read or written.
   */
  private val filtersSerializer =
      MapSerializer(String.Companion.serializer(), AnyValueSerializer)

  /**
   * The collection element itself is not nullable, and neither are its facsimile entries.
   */
  private val facsimileSerializer = ListSerializer(FacsimileDto.serializer())

  override val descriptor: SerialDescriptor =
      PluginGeneratedSerialDescriptor("fi.fenravo.ink.features.common.data.remote.dto.FacsimileCollectionLaneItem",
      this, 7).apply {
    // Element names are the keys the format uses; isOptional true lets an element be absent
    // without raising a missing-field error.
    addElement("id", isOptional = false)
    addElement("itemType", isOptional = false)
    addElement("title", isOptional = true)
    addElement("filters", isOptional = true)
    addElement("url", isOptional = true)
    addElement("urlTitle", isOptional = true)
    addElement("facsimileCollection", isOptional = true)
  }

  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
    String.Companion.serializer(),
    ItemType.serializer(),
    String.Companion.serializer().nullable,
    filtersSerializer.nullable,
    String.Companion.serializer().nullable,
    String.Companion.serializer().nullable,
    facsimileSerializer,
  )

  override fun deserialize(decoder: Decoder): dto2.FacsimileCollectionLaneItem {
    val structuredDecoder = decoder.beginStructure(descriptor)
    var id: String? = null
    var itemType: ItemType? = null
    var title: String? = null
    var filters: Map<String, Any?>? = null
    var url: String? = null
    var urlTitle: String? = null
    // Stays null when the key is absent; the constructor call below turns that into an empty list.
    var facsimileCollection: List<FacsimileDto>? = null
    // A repeated key is assigned again, so the later value wins.
    loop@ while (true) {
      when (val index = structuredDecoder.decodeElementIndex(descriptor)) {
        CompositeDecoder.DECODE_DONE -> break@loop
        0 -> id = structuredDecoder.decodeStringElement(descriptor, 0)
        1 -> itemType = structuredDecoder.decodeSerializableElement(descriptor, 1,
            ItemType.serializer())
        2 -> title = structuredDecoder.decodeNullableSerializableElement(descriptor, 2,
            String.Companion.serializer())
        3 -> filters = structuredDecoder.decodeNullableSerializableElement(descriptor, 3,
            filtersSerializer)
        4 -> url = structuredDecoder.decodeNullableSerializableElement(descriptor, 4,
            String.Companion.serializer())
        5 -> urlTitle = structuredDecoder.decodeNullableSerializableElement(descriptor, 5,
            String.Companion.serializer())
        // Unlike elements 2 to 5, this element is decoded through a non-nullable serializer.
        6 -> facsimileCollection = structuredDecoder.decodeSerializableElement(descriptor, 6,
            facsimileSerializer)
        else -> throw UnknownFieldException(index)
      }
    }
    structuredDecoder.endStructure(descriptor)
    // Example: input holding itemType but no id gives a seen mask of 2 against the required mask
    // of 3, so the exception names id.
    if (id == null || itemType == null) {
      // Required elements: bit 0 is id, bit 1 is itemType
      throwMissingFieldException((if (id != null) 1 else 0) or (if (itemType != null) 2 else 0), 3,
          descriptor)
    }
    // The !! calls cannot throw because throwMissingFieldException returns Nothing.
    return dto2.FacsimileCollectionLaneItem(
        id = id!!,
        itemType = itemType!!,
        title = title,
        filters = filters,
        showMoreUrl = url,
        showMoreTitle = urlTitle,
        facsimiles = facsimileCollection ?: emptyList(),
    )
  }

  override fun serialize(encoder: Encoder, `value`: dto2.FacsimileCollectionLaneItem) {
    val structuredEncoder = encoder.beginStructure(descriptor)
    structuredEncoder.encodeStringElement(descriptor, 0, value.id)
    structuredEncoder.encodeSerializableElement(descriptor, 1, ItemType.serializer(),
        value.itemType)
    // Each optional string or map element is written only when it is non-null or the encoder asks
    // for defaults.
    if (structuredEncoder.shouldEncodeElementDefault(descriptor, 2) || value.title !== null) {
      structuredEncoder.encodeNullableSerializableElement(descriptor, 2, String.Companion.serializer(),
          value.title)
    }
    if (structuredEncoder.shouldEncodeElementDefault(descriptor, 3) || value.filters !== null) {
      structuredEncoder.encodeNullableSerializableElement(descriptor, 3, filtersSerializer,
          value.filters)
    }
    if (structuredEncoder.shouldEncodeElementDefault(descriptor, 4) || value.showMoreUrl !== null) {
      structuredEncoder.encodeNullableSerializableElement(descriptor, 4, String.Companion.serializer(),
          value.showMoreUrl)
    }
    if (structuredEncoder.shouldEncodeElementDefault(descriptor, 5) || value.showMoreTitle !== null) {
      structuredEncoder.encodeNullableSerializableElement(descriptor, 5, String.Companion.serializer(),
          value.showMoreTitle)
    }
    // The check compares lists by equality, so an empty facsimiles list is omitted under default
    // settings. It then decodes back as an empty list, which keeps the round trip equal.
    if (structuredEncoder.shouldEncodeElementDefault(descriptor, 6) || value.facsimiles !=
        emptyList<Any>()) {
      structuredEncoder.encodeSerializableElement(descriptor, 6, facsimileSerializer,
          value.facsimiles)
    }
    structuredEncoder.endStructure(descriptor)
  }

  override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
