/*
 * Converts ArticleDto to and from any kotlinx.serialization format, following the layout the
 * serialization plugin produces. The descriptor fixes three element indices, and childSerializers,
 * deserialize and serialize all address elements by those same indices. Decoding takes elements in
 * whatever order the decoder reports them and records each one in a bit mask. It then checks that
 * itemType arrived before building the DTO. Encoding always writes itemType and writes url and
 * sectionTheme only when they are non-null or the format asks for defaults.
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
public object ArticleDtoSerializer : GeneratedSerializer<ArticleDto> {
  /**
   * The order of addElement calls fixes indices 0 to 2. Only "itemType" is required; the other two
   * may be absent from input.
   */
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
      "fi.fenravo.ink.features.common.data.remote.dto.ArticleDto", this, 3
  ).apply {
    addElement("itemType", isOptional = false)
    addElement("url", isOptional = true)
    addElement("sectionTheme", isOptional = true)
  }

  override fun childSerializers(): Array<KSerializer<*>> {
    // Only slot 0 is filled. The null slots are the String elements, whose serializers are built
    // inline below.
    val serializers = arrayOf<KSerializer<*>?>(ItemType.serializer(), null, null)
    return arrayOf(
        serializers[0]!!,
        String.serializer().nullable,
        String.serializer().nullable
    )
  }

  override fun deserialize(decoder: Decoder): ArticleDto {
    val descriptor = descriptor
    val compositeDecoder = decoder.beginStructure(descriptor)
    val serializers = arrayOf<KSerializer<*>?>(ItemType.serializer(), null, null)
    var itemType: ItemType? = null
    var url: String? = null
    var sectionTheme: String? = null
    // Bit 1 means itemType was read, 2 means url, 4 means sectionTheme. For example, input
    // carrying only itemType and sectionTheme ends with seen = 5.
    var seen = 0
    // complete is never set, so the loop ends only when the decoder returns -1 or a branch throws.
    val complete = false
    while (!complete) {
      val index = compositeDecoder.decodeElementIndex(descriptor)
      when (index) {
        -1 -> break
        0 -> {
          itemType = compositeDecoder.decodeSerializableElement(descriptor, 0,
              serializers[0] as KSerializer<ItemType>, itemType
          )
          seen = seen or 1
        }

        1 -> {
          url = compositeDecoder.decodeNullableSerializableElement(
              descriptor,
              1, String.serializer(), url
          )
          seen = seen or 2
        }

        2 -> {
          sectionTheme = compositeDecoder.decodeNullableSerializableElement(
              descriptor,
              2, String.serializer(), sectionTheme
          )
          seen = seen or 4
        }

        else -> throw UnknownFieldException(index)
      }
    }
    // The structure is closed before the required check, so a missing itemType is reported only
    // after the whole object has been consumed.
    compositeDecoder.endStructure(descriptor)
    // "itemType" is required
    if ((seen and 1) != 1) {
      // If input has only url, seen is 2, and 2 and 1 is 0, so this throws; the descriptor lets
      // the error name the missing element.
      throwMissingFieldException(seen, 1, descriptor)
    }
    // Reaching this line means bit 1 was set, so the index-0 branch assigned itemType.
    return ArticleDto(itemType = itemType as ItemType, url = url,
        sectionTheme = sectionTheme
    )
  }

  override fun serialize(encoder: Encoder, value: ArticleDto) {
    val descriptor = descriptor
    val compositeEncoder = encoder.beginStructure(descriptor)
    val serializers = arrayOf<KSerializer<*>?>(ItemType.serializer(), null, null)
    compositeEncoder.encodeSerializableElement(descriptor, 0,
        serializers[0] as KSerializer<ItemType>, value.itemType)
    // A null url is left out, which matches what deserialize yields when the element is absent.
    if (compositeEncoder.shouldEncodeElementDefault(descriptor, 1) || value.url != null) {
      compositeEncoder.encodeNullableSerializableElement(
          descriptor,
          1, String.serializer(), value.url
      )
    }
    if (compositeEncoder.shouldEncodeElementDefault(descriptor,
            2
        ) || value.sectionTheme != null
    ) {
      compositeEncoder.encodeNullableSerializableElement(
          descriptor,
          2, String.serializer(), value.sectionTheme
      )
    }
    compositeEncoder.endStructure(descriptor)
  }

  /**
   * ArticleDto has no type parameters, so there is nothing to supply.
   */
  override fun typeParametersSerializers(): Array<KSerializer<*>> =
      emptyArray()
}
