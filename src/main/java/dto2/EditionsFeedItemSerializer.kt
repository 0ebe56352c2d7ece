/*
 * Encodes and decodes EditionsFeedItem as a structure of five optional, nullable elements. The
 * descriptor built in init fixes the element order. childSerializers, deserialize and serialize
 * all index elements by that number, so all four must change together. Decoding reads elements in
 * whatever order the decoder yields them and leaves any absent one null, which equals the data
 * class default. Encoding writes an element when it is non-null or when the format asks for
 * defaults to be written.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package dto2

import kotlinx.datetime.Instant
import kotlinx.datetime.serializers.InstantIso8601Serializer
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.internal.StringSerializer

@Suppress("RedundantVisibilityModifier")
@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
public object EditionsFeedItemSerializer : GeneratedSerializer<EditionsFeedItem> {
    /**
     * Set once in init. Every element is added with the optional flag true, so decoding never
     * demands any of them.
     */
    override public val descriptor: SerialDescriptor

    init {
      val serialDesc = PluginGeneratedSerialDescriptor("fi.fenravo.ink.features.common.data.remote.dto.EditionsFeedItem", this, 5)
      serialDesc.addElement("title", true)
      serialDesc.addElement("productName", true)
      serialDesc.addElement("url", true)
      serialDesc.addElement("publishedAt", true)
      serialDesc.addElement("picture", true)
      descriptor = serialDesc
    }

    override fun childSerializers(): Array<KSerializer<*>> {
      // The nullable wrappers are built once and reused. The string one fills slots 0 to 2 (title,
      // productName and url) in descriptor order.
      val tmp0_cached = StringSerializer.nullable
      val tmp1_cached = InstantIso8601Serializer.nullable
      val tmp2_cached = PictureSerializer.nullable
      return arrayOf(
        tmp0_cached,
        tmp0_cached,
        tmp0_cached,
        tmp1_cached,
        tmp2_cached
      )
    }

    override fun deserialize(decoder: Decoder): EditionsFeedItem {
      // Each bit marks one element as read. For example, reading url sets 0b00100 and reading
      // picture sets 0b10000.
      var local_seen0 = 0
      var local_title: String? = null
      var local_productName: String? = null
      var local_url: String? = null
      var local_publishedAt: Instant? = null
      var local_picture: Picture? = null
      var tmp1_input = decoder.beginStructure(descriptor)
      var tmp2_desc = descriptor
      var tmp3_flag = true
      var tmp4_index = 0
      while (tmp3_flag) {
        // Returns the index of the next element present in the input, or DECODE_DONE at the end.
        // Any other index falls to the else branch and throws UnknownFieldException.
        tmp4_index = tmp1_input.decodeElementIndex(tmp2_desc)
        when (tmp4_index) {
          0 -> {
            // The current local is passed as the previous value, so a key that appears twice is
            // decoded against what the first occurrence produced.
            local_title = tmp1_input.decodeNullableSerializableElement(tmp2_desc, 0, StringSerializer, local_title)
            local_seen0 = local_seen0 or 0b00001
          }
          1 -> {
            local_productName = tmp1_input.decodeNullableSerializableElement(tmp2_desc, 1, StringSerializer, local_productName)
            local_seen0 = local_seen0 or 0b00010
          }
          2 -> {
            local_url = tmp1_input.decodeNullableSerializableElement(tmp2_desc, 2, StringSerializer, local_url)
            local_seen0 = local_seen0 or 0b00100
          }
          3 -> {
            local_publishedAt = tmp1_input.decodeNullableSerializableElement(tmp2_desc, 3, InstantIso8601Serializer, local_publishedAt)
            local_seen0 = local_seen0 or 0b01000
          }
          4 -> {
            local_picture = tmp1_input.decodeNullableSerializableElement(tmp2_desc, 4, PictureSerializer, local_picture)
            local_seen0 = local_seen0 or 0b10000
          }
          CompositeDecoder.DECODE_DONE -> {
            tmp3_flag = false
          }
          else -> {
            throw UnknownFieldException(tmp4_index)
          }
        }
      }
      // Closes the structure opened by beginStructure. It must run after DECODE_DONE so the
      // decoder finishes the object before the result is built.
      tmp1_input.endStructure(tmp2_desc)
      // Absent elements stay null, which equals each constructor default, so the seen bits need no
      // check here.
      return EditionsFeedItem(local_title, local_productName, local_url, local_publishedAt, local_picture)
    }

    override fun serialize(encoder: Encoder, `value`: EditionsFeedItem) {
      val local_serialDesc = descriptor
      encoder.beginStructure(local_serialDesc).run local_output@ {
        // A null property is skipped unless shouldEncodeElementDefault reports that the format
        // writes defaults. For example, a null title is omitted normally but written as null when
        // defaults are encoded.
        if (shouldEncodeElementDefault(local_serialDesc, 0)
          || value.title != null
        ) encodeNullableSerializableElement(local_serialDesc, 0, StringSerializer, value.title)
        if (shouldEncodeElementDefault(local_serialDesc, 1)
          || value.productName != null
        ) encodeNullableSerializableElement(local_serialDesc, 1, StringSerializer, value.productName)
        if (shouldEncodeElementDefault(local_serialDesc, 2)
          || value.url != null
        ) encodeNullableSerializableElement(local_serialDesc, 2, StringSerializer, value.url)
        if (shouldEncodeElementDefault(local_serialDesc, 3)
          || value.publishedAt != null
        ) encodeNullableSerializableElement(local_serialDesc, 3, InstantIso8601Serializer, value.publishedAt)
        if (shouldEncodeElementDefault(local_serialDesc, 4)
          || value.picture != null
        ) encodeNullableSerializableElement(local_serialDesc, 4, PictureSerializer, value.picture)
        // Closes the structure only after all five conditional writes have run.
        endStructure(local_serialDesc)
      }
    }
}
