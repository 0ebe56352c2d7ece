/*
 * Encodes and decodes EditionsFeedResponse as four optional elements: an editions list, a paging
 * object and two nullable metadata maps. The list and map serializers come from
 * EditionsFeedResponse.childSerializers, indexed by the same slot numbers as the descriptor, while
 * paging uses Paging.serializer(). Decoding records which elements arrived in a bitmask, so the
 * two non-null properties can fall back to emptyList() and Paging() when missing. Encoding skips
 * any element equal to its default unless the format asks for defaults.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package dto2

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

@Suppress("RedundantVisibilityModifier")
@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
public object EditionsFeedResponseSerializer : GeneratedSerializer<EditionsFeedResponse> {
    override public val descriptor: SerialDescriptor

    init {
      val serialDesc = PluginGeneratedSerialDescriptor("fi.fenravo.ink.features.common.data.remote.dto.EditionsFeedResponse", this, 4)
      // Element 0 is named "editions" in the encoded form, while serialize reads it from
      // value.items. The link is by index, not by name.
      serialDesc.addElement("editions", true)
      serialDesc.addElement("paging", true)
      serialDesc.addElement("analyticsMetadata", true)
      serialDesc.addElement("cdpMetadata", true)
      descriptor = serialDesc
    }

    override fun childSerializers(): Array<KSerializer<*>> {
      // Slot 0 must be non-null for the !! below; slots 2 and 3 hold the metadata map serializers
      // that are made nullable here.
      val tmp0_serialDesc = EditionsFeedResponse.childSerializers
      return arrayOf(
        tmp0_serialDesc[0]!!,
        Paging.serializer(),
        (tmp0_serialDesc[2] as KSerializer<Map<String, Any?>>).nullable,
        (tmp0_serialDesc[3] as KSerializer<Map<String, Any?>>).nullable
      )
    }

    override fun deserialize(decoder: Decoder): EditionsFeedResponse {
      // Bits 0b0001 to 0b1000 mark elements 0 to 3 as read. Only the first two bits are consulted
      // when building the result.
      var local_seen0 = 0
      var local_editions: List<EditionsFeedItem>? = null
      var local_paging: Paging? = null
      var local_analyticsMetadata: Map<String, Any?>? = null
      var local_cdpMetadata: Map<String, Any?>? = null
      val tmp0_serialDesc = EditionsFeedResponse.childSerializers
      var tmp1_input = decoder.beginStructure(descriptor)
      var tmp2_desc = descriptor
      var tmp3_flag = true
      var tmp4_index = 0
      while (tmp3_flag) {
        tmp4_index = tmp1_input.decodeElementIndex(tmp2_desc)
        when (tmp4_index) {
          0 -> {
            // Uses the non-nullable entry point, matching the non-null list property. The cast
            // relies on slot 0 holding a list serializer for EditionsFeedItem.
            local_editions = tmp1_input.decodeSerializableElement(tmp2_desc, 0, tmp0_serialDesc[0] as KSerializer<List<EditionsFeedItem>>, local_editions)
            local_seen0 = local_seen0 or 0b0001
          }
          1 -> {
            local_paging = tmp1_input.decodeSerializableElement(tmp2_desc, 1, Paging.serializer(), local_paging)
            local_seen0 = local_seen0 or 0b0010
          }
          2 -> {
            // The metadata maps use the nullable entry point, so a null value is stored as is and
            // no default is substituted for them.
            local_analyticsMetadata = tmp1_input.decodeNullableSerializableElement(tmp2_desc, 2, tmp0_serialDesc[2] as KSerializer<Map<String, Any?>>, local_analyticsMetadata)
            local_seen0 = local_seen0 or 0b0100
          }
          3 -> {
            local_cdpMetadata = tmp1_input.decodeNullableSerializableElement(tmp2_desc, 3, tmp0_serialDesc[3] as KSerializer<Map<String, Any?>>, local_cdpMetadata)
            local_seen0 = local_seen0 or 0b1000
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
      // Example: input holding only paging sets the mask to 0b0010, so editions becomes
      // emptyList() and paging keeps the decoded value. When a bit is set, the matching decode
      // call returned a non-null value, so the !! holds.
      return EditionsFeedResponse(if (local_seen0 and 0b0001 == 0) emptyList() else local_editions!!, if (local_seen0 and 0b0010 == 0) Paging() else local_paging!!, local_analyticsMetadata, local_cdpMetadata)
    }

    override fun serialize(encoder: Encoder, `value`: EditionsFeedResponse) {
      val local_serialDesc = descriptor
      encoder.beginStructure(local_serialDesc).run local_output@ {
        // List equality compares content, so any empty items list is omitted unless defaults are
        // encoded. Decoding then restores it as emptyList().
        if (shouldEncodeElementDefault(local_serialDesc, 0)
          || value.items != emptyList<EditionsFeedItem>()
        ) encodeSerializableElement(local_serialDesc, 0, EditionsFeedResponse.childSerializers[0] as KSerializer<List<EditionsFeedItem>>, value.items)
        // Paging is compared with equals against a newly built Paging() and is written only when
        // it differs or when defaults are encoded.
        if (shouldEncodeElementDefault(local_serialDesc, 1)
          || value.paging != Paging()
        ) encodeSerializableElement(local_serialDesc, 1, Paging.serializer(), value.paging)
        if (shouldEncodeElementDefault(local_serialDesc, 2)
          || value.analyticsMetadata != null
        ) encodeNullableSerializableElement(local_serialDesc, 2, EditionsFeedResponse.childSerializers[2] as KSerializer<Map<String, Any?>>, value.analyticsMetadata)
        if (shouldEncodeElementDefault(local_serialDesc, 3)
          || value.cdpMetadata != null
        ) encodeNullableSerializableElement(local_serialDesc, 3, EditionsFeedResponse.childSerializers[3] as KSerializer<Map<String, Any?>>, value.cdpMetadata)
        endStructure(local_serialDesc)
      }
    }
}
