/*
 * Hand-written kotlinx serializer for WidgetNewsFeedResponse with three elements: items, flagged
 * required, plus optional sectionTheme and section. The items list serializer is read from
 * WidgetNewsFeedResponse.serializers. Decoding hands the presence bitmask straight to the
 * WidgetNewsFeedResponse constructor without a missing-field check of its own. Encoding always
 * writes items, and writes the other two only when they are non-null or the format encodes
 * defaults.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package dto2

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

@OptIn(InternalSerializationApi::class)
object WidgetNewsFeedResponseSerializer : GeneratedSerializer<WidgetNewsFeedResponse> {
  override val descriptor: SerialDescriptor =
      PluginGeneratedSerialDescriptor("fi.fenravo.ink.features.common.data.remote.dto.WidgetNewsFeedResponse", this, 3).apply {
        addElement("items", false)
        addElement("sectionTheme", true)
        addElement("section", true)
      }

  /**
   * Index order matches the descriptor: entry 0 is taken from the shared serializers array, and
   * the other two are nullable serializers built here.
   */
  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
    WidgetNewsFeedResponse.serializers[0]!!,
    String.Companion.serializer().nullable,
    WidgetSectionDto.serializer().nullable
  )

  override fun deserialize(decoder: Decoder): WidgetNewsFeedResponse {
    val descriptor = descriptor
    val composite = decoder.beginStructure(descriptor)
    val childSerializers = WidgetNewsFeedResponse.serializers
    var continueDecoding = true
    var set = 0
    var items: List<WidgetNewsItemDto>? = null
    var sectionTheme: String? = null
    var section: WidgetSectionDto? = null
    while (continueDecoding) {
      // -1 ends the loop, and any index past 2 raises UnknownFieldException.
      when (val elementIndex = composite.decodeElementIndex(this.descriptor)) {
        -1 -> continueDecoding = false
        0 -> {
          items = composite.decodeSerializableElement(descriptor, 0, childSerializers[0] as KSerializer<List<WidgetNewsItemDto>>, items)
          // Bits 1, 2 and 4 mark items, sectionTheme and section, so a payload with items and
          // section only gives 5.
          set = set or 1
        }
        1 -> {
          sectionTheme = composite.decodeNullableSerializableElement(descriptor, 1, String.Companion.serializer(), sectionTheme)
          set = set or 2
        }
        2 -> {
          section = composite.decodeNullableSerializableElement(descriptor, 2, WidgetSectionDto.serializer(), section)
          set = set or 4
        }
        else -> throw UnknownFieldException(elementIndex)
      }
    }
    composite.endStructure(descriptor)
    // items is still null if that element never arrived; the mask is passed along with it instead
    // of being checked here.
    return WidgetNewsFeedResponse(set, items, sectionTheme, section)
  }

  override fun serialize(encoder: Encoder, value: WidgetNewsFeedResponse) {
    val descriptor = descriptor
    val composite = encoder.beginStructure(descriptor)
    val childSerializers = WidgetNewsFeedResponse.serializers
    composite.encodeSerializableElement(descriptor, 0, childSerializers[0] as KSerializer<List<WidgetNewsItemDto>>, value.items)
    // When defaults are not encoded, a null sectionTheme or section is left out of the output
    // entirely.
    if ((composite.shouldEncodeElementDefault(descriptor, 1)) || value.sectionTheme != null) {
      composite.encodeNullableSerializableElement(descriptor, 1, String.Companion.serializer(), value.sectionTheme)
    }
    if ((composite.shouldEncodeElementDefault(descriptor, 2)) || value.section != null) {
      composite.encodeNullableSerializableElement(descriptor, 2, WidgetSectionDto.serializer(), value.section)
    }
    composite.endStructure(descriptor)
  }

  override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray<KSerializer<*>>()
}
