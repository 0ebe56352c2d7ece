/*
 * Encodes and decodes LaneItems as two optional elements: a list of FeedItem and a Paging.
 * Decoding records the elements it reads in a two-bit mask and substitutes emptyList() or Paging()
 * for any that never arrived, matching the data class defaults. Encoding leaves out an element
 * equal to its default unless the format asks for defaults to be written. The slot order in the
 * descriptor, childSerializers and both loops must stay the same.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package dto2

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException

@Suppress("RedundantVisibilityModifier")
@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
public object LaneItemsSerializer : GeneratedSerializer<LaneItems> {
    /**
     * Built in init, with items at index 0 and paging at index 1, both marked optional.
     */
    override public val descriptor: SerialDescriptor

    init {
      val serialDesc = PluginGeneratedSerialDescriptor("fi.fenravo.ink.features.common.data.remote.dto.LaneItems", this, 2)
      serialDesc.addElement("items", true)
      serialDesc.addElement("paging", true)
      descriptor = serialDesc
    }

    override fun childSerializers(): Array<KSerializer<*>> {
      // Index 0 uses ListSerializer and index 1 uses Paging.serializer(), in constructor
      // order.
      return arrayOf(
        ListSerializer,
        Paging.serializer()
      )
    }

    override fun deserialize(decoder: Decoder): LaneItems {
      var local_seen0 = 0
      var local_items: List<FeedItem>? = null
      var local_paging: Paging? = null
      // The same list serializer is used for decoding here and for encoding in serialize.
      val tmp0_serialDesc = ListSerializer
      var tmp1_input = decoder.beginStructure(descriptor)
      var tmp2_desc = descriptor
      var tmp3_flag = true
      var tmp4_index = 0
      while (tmp3_flag) {
        tmp4_index = tmp1_input.decodeElementIndex(tmp2_desc)
        when (tmp4_index) {
          0 -> {
            local_items = tmp1_input.decodeSerializableElement(tmp2_desc, 0, tmp0_serialDesc, local_items)
            local_seen0 = local_seen0 or 0b01
          }
          1 -> {
            local_paging = tmp1_input.decodeSerializableElement(tmp2_desc, 1, Paging.serializer(), local_paging)
            local_seen0 = local_seen0 or 0b10
          }
          CompositeDecoder.DECODE_DONE -> {
            tmp3_flag = false
          }
          else -> {
            throw UnknownFieldException(tmp4_index)
          }
        }
      }
      tmp1_input.endStructure(tmp2_desc)
      // Example: input holding only items sets the mask to 0b01, so the items are kept and paging
      // becomes Paging(). Empty input gives both defaults.
      return LaneItems(if (local_seen0 and 0b01 == 0) emptyList() else local_items!!, if (local_seen0 and 0b10 == 0) Paging() else local_paging!!)
    }

    override fun serialize(encoder: Encoder, `value`: LaneItems) {
      val local_serialDesc = descriptor
      encoder.beginStructure(local_serialDesc).run local_output@ {
        // Content equality means any empty items list is dropped unless defaults are encoded, and
        // it decodes back to the same empty default.
        if (shouldEncodeElementDefault(local_serialDesc, 0)
          || value.items != emptyList<FeedItem>()
        ) encodeSerializableElement(local_serialDesc, 0, ListSerializer, value.items)
        // Paging is written only when it is not equal to a newly built Paging(), or when defaults
        // are encoded.
        if (shouldEncodeElementDefault(local_serialDesc, 1)
          || value.paging != Paging()
        ) encodeSerializableElement(local_serialDesc, 1, Paging.serializer(), value.paging)
        endStructure(local_serialDesc)
      }
    }
}
