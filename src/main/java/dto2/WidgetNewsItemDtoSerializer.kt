/*
 * Reads and writes WidgetNewsItemDto through a six-element descriptor: three required strings
 * followed by three optional nullable values. Decoding accepts elements in any order and records
 * each in a bit mask. After the structure ends, it requires that id, title and url all appeared.
 * Encoding always writes the three strings through the data class component functions. It writes
 * displayDate, squareSource and paidIndicator only when they are non-null or the format asks for
 * defaults. Every child serializer is named directly, so no companion array or unchecked casts are
 * involved.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package dto2

import kotlinx.datetime.Instant
import kotlinx.datetime.serializers.InstantIso8601Serializer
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
public object WidgetNewsItemDtoSerializer : GeneratedSerializer<WidgetNewsItemDto> {
  /**
   * Indices 0 to 5 are fixed by this order and must match childSerializers and the when branches.
   * The first three elements are required.
   */
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
      "fi.fenravo.ink.features.common.data.remote.dto.WidgetNewsItemDto", this, 6
  ).apply {
    addElement("id", isOptional = false)
    addElement("title", isOptional = false)
    addElement("url", isOptional = false)
    addElement("displayDate", isOptional = true)
    addElement("squareSource", isOptional = true)
    addElement("paidIndicator", isOptional = true)
  }

  /**
   * displayDate goes through InstantIso8601Serializer, so it is read and written as ISO-8601 text.
   */
  override fun childSerializers(): Array<KSerializer<*>> {
    return arrayOf(
        String.serializer(),
        String.serializer(),
        String.serializer(),
        InstantIso8601Serializer.nullable,
        PictureSourceSerializer.nullable,
        PaidIndicatorDto.serializer().nullable
    )
  }

  override fun deserialize(decoder: Decoder): WidgetNewsItemDto {
    val descriptor = descriptor
    val compositeDecoder = decoder.beginStructure(descriptor)
    var id: String? = null
    var title: String? = null
    var url: String? = null
    var displayDate: Instant? = null
    var squareSource: PictureSource? = null
    var paidIndicator: PaidIndicatorDto? = null
    // Bits run 1 id, 2 title, 4 url, 8 displayDate, 0x10 squareSource and 0x20 paidIndicator. Only
    // the low three bits are checked.
    var seen = 0
    val complete = false
    while (!complete) {
      // -1 ends the loop, and an index above 5 throws UnknownFieldException.
      val index = compositeDecoder.decodeElementIndex(descriptor)
      when (index) {
        -1 -> break
        0 -> {
          id = compositeDecoder.decodeStringElement(descriptor, 0)
          seen = seen or 1
        }

        1 -> {
          title = compositeDecoder.decodeStringElement(descriptor, 1)
          seen = seen or 2
        }

        2 -> {
          url = compositeDecoder.decodeStringElement(descriptor, 2)
          seen = seen or 4
        }

        3 -> {
          // The previous value is handed to the decoder, so a repeated key is merged or replaced
          // by the format.
          displayDate = compositeDecoder.decodeNullableSerializableElement(
              descriptor,
              3, InstantIso8601Serializer, displayDate
          )
          seen = seen or 8
        }

        4 -> {
          squareSource = compositeDecoder.decodeNullableSerializableElement(
              descriptor,
              4, PictureSourceSerializer, squareSource
          )
          seen = seen or 0x10
        }

        5 -> {
          paidIndicator = compositeDecoder.decodeNullableSerializableElement(
              descriptor,
              5, PaidIndicatorDto.serializer(), paidIndicator
          )
          seen = seen or 0x20
        }

        else -> throw UnknownFieldException(index)
      }
    }
    // The structure is closed first, so the required check runs only after the whole object has
    // been read.
    compositeDecoder.endStructure(descriptor)
    // "id", "title" and "url" are required
    if ((seen and 7) != 7) {
      // Example: input with title and url but no id gives seen = 6, and 6 and 7 is 6, not 7, so
      // this throws and the mask points to id.
      throwMissingFieldException(seen, 7, descriptor)
    }
    // The casts rely on the mask check above: all three string branches ran, so id, title and url
    // were assigned.
    return WidgetNewsItemDto(id = id as String,
        title = title as String, url = url as String, displayDate =
        displayDate,
        squareSource = squareSource, paidIndicator = paidIndicator
    )
  }

  override fun serialize(encoder: Encoder, value: WidgetNewsItemDto) {
    val descriptor = descriptor
    val compositeEncoder = encoder.beginStructure(descriptor)
    // component1 to component3 are id, title and url in constructor order. Reordering those
    // properties would change which string goes to which element.
    compositeEncoder.encodeStringElement(descriptor, 0, value.component1())
    compositeEncoder.encodeStringElement(descriptor, 1, value.component2())
    compositeEncoder.encodeStringElement(descriptor, 2, value.component3())
    // A null displayDate is omitted, and decoding turns an absent element back into null.
    if (compositeEncoder.shouldEncodeElementDefault(descriptor,
            3
        ) || value.displayDate != null
    ) {
      compositeEncoder.encodeNullableSerializableElement(
          descriptor,
          3, InstantIso8601Serializer, value.displayDate
      )
    }
    if (compositeEncoder.shouldEncodeElementDefault(descriptor,
            4
        ) || value.squareSource != null
    ) {
      compositeEncoder.encodeNullableSerializableElement(
          descriptor,
          4, PictureSourceSerializer, value.squareSource
      )
    }
    if (compositeEncoder.shouldEncodeElementDefault(descriptor,
            5
        ) || value.paidIndicator != null
    ) {
      compositeEncoder.encodeNullableSerializableElement(
          descriptor,
          5, PaidIndicatorDto.serializer(), value.paidIndicator
      )
    }
    compositeEncoder.endStructure(descriptor)
  }

  /**
   * WidgetNewsItemDto has no type parameters, so this array is empty.
   */
  override fun typeParametersSerializers(): Array<KSerializer<*>> =
      emptyArray()
}
