/*
 * Encodes and decodes TopNavigation as an optional nullable title and an optional actions list.
 * The list serializer is taken from slot 1 of TopNavigation.typeSerializers, so childSerializers,
 * deserialize and serialize all depend on that slot staying non-null and holding a list serializer
 * for the action type. Decoding substitutes an empty list when actions never arrived. Encoding
 * omits a null title or an empty actions list unless the format asks for defaults.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package dto2

import app.events.TopBarAction as Action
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
public object TopNavigationSerializer : GeneratedSerializer<TopNavigation> {
    override public val descriptor: SerialDescriptor

    init {
      val serialDesc = PluginGeneratedSerialDescriptor("fi.fenravo.ink.features.common.data.remote.dto.TopNavigation", this, 2)
      serialDesc.addElement("title", true)
      serialDesc.addElement("actions", true)
      descriptor = serialDesc
    }

    override fun childSerializers(): Array<KSerializer<*>> {
      val tmp0_serialDesc = TopNavigation.typeSerializers
      val tmp1_cached = StringSerializer.nullable
      return arrayOf(
        tmp1_cached,
        tmp0_serialDesc[1]!!
      )
    }

    override fun deserialize(decoder: Decoder): TopNavigation {
      var local_seen0 = 0
      var local_title: String? = null
      var local_actions: List<Action>? = null
      val tmp0_serialDesc = TopNavigation.typeSerializers
      var tmp1_input = decoder.beginStructure(descriptor)
      var tmp2_desc = descriptor
      var tmp3_flag = true
      var tmp4_index = 0
      while (tmp3_flag) {
        tmp4_index = tmp1_input.decodeElementIndex(tmp2_desc)
        when (tmp4_index) {
          0 -> {
            local_title = tmp1_input.decodeNullableSerializableElement(tmp2_desc, 0, StringSerializer, local_title)
            local_seen0 = local_seen0 or 0b01
          }
          1 -> {
            // Decoded with the non-nullable entry point, so a present actions element yields a
            // list, never null.
            local_actions = tmp1_input.decodeSerializableElement(tmp2_desc, 1, tmp0_serialDesc[1] as KSerializer<List<Action>>, local_actions)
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
      // Title passes through because its default is null. Actions fall back to emptyList() when
      // bit 0b10 is clear; for example, input with only a title gives the mask 0b01 and no
      // actions.
      return TopNavigation(local_title, if (local_seen0 and 0b10 == 0) emptyList() else local_actions!!)
    }

    override fun serialize(encoder: Encoder, `value`: TopNavigation) {
      val local_serialDesc = descriptor
      encoder.beginStructure(local_serialDesc).run local_output@ {
        if (shouldEncodeElementDefault(local_serialDesc, 0)
          || value.title != null
        ) encodeNullableSerializableElement(local_serialDesc, 0, StringSerializer, value.title)
        // Comparison is by content, so any empty actions list is left out unless defaults are
        // encoded.
        if (shouldEncodeElementDefault(local_serialDesc, 1)
          || value.actions != emptyList<Action>()
        ) encodeSerializableElement(local_serialDesc, 1, TopNavigation.typeSerializers[1] as KSerializer<List<Action>>, value.actions)
        endStructure(local_serialDesc)
      }
    }
}
