/*
 * Encodes and decodes PatternDto as ten elements, of which path alone is required and the rest are
 * nullable. Serializers for type (slot 0) and trailingSlash (slot 6) come from
 * PatternDto.childSerializers, while strings and booleans use built-in serializers. Decoding fills
 * locals from whichever elements arrive, marks each one in a ten-bit mask, and throws
 * MissingFieldException if the path bit is clear. Encoding always writes path and writes each
 * other element only when it is non-null or when the format asks for defaults.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package dto2

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.StringSerializer

@Suppress("RedundantVisibilityModifier")
@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
public object PatternDtoSerializer : GeneratedSerializer<PatternDto> {
    override public val descriptor: SerialDescriptor

    init {
      val serialDesc = PluginGeneratedSerialDescriptor("fi.fenravo.ink.features.common.data.remote.dto.PatternDto", this, 10)
      serialDesc.addElement("type", true)
      // The false flag makes path non-optional for the format. The decoder's bit check and the
      // unconditional write in serialize enforce the same rule.
      serialDesc.addElement("path", false)
      serialDesc.addElement("destination", true)
      serialDesc.addElement("baseUrl", true)
      serialDesc.addElement("submenuContext", true)
      // The encoded name "package" is read into packageName, and "trailingSlash" below into a
      // RouteMatchType value. Names and properties are linked only by index.
      serialDesc.addElement("package", true)
      serialDesc.addElement("trailingSlash", true)
      serialDesc.addElement("sectionTheme", true)
      serialDesc.addElement("shouldUseDeeplink", true)
      serialDesc.addElement("promoPageUrl", true)
      descriptor = serialDesc
    }

    override fun childSerializers(): Array<KSerializer<*>> {
      // childSerializers supplies serializers only for slot 0, PatternType, and slot 6,
      // RouteMatchType; the other slots use built-in serializers.
      val tmp0_serialDesc = PatternDto.childSerializers
      // Nullable wrappers are made once here. tmp3_cached serves all six nullable string slots: 2,
      // 3, 4, 5, 7 and 9.
      val tmp1_cached = (tmp0_serialDesc[0] as KSerializer<PatternType>).nullable
      val tmp2_cached = StringSerializer
      val tmp3_cached = StringSerializer.nullable
      val tmp4_cached = BooleanSerializer.nullable
      return arrayOf(
        tmp1_cached,
        tmp2_cached,
        tmp3_cached,
        tmp3_cached,
        tmp3_cached,
        tmp3_cached,
        (tmp0_serialDesc[6] as KSerializer<RouteMatchType>).nullable,
        tmp3_cached,
        tmp4_cached,
        tmp3_cached
      )
    }

    override fun deserialize(decoder: Decoder): PatternDto {
      // Bit i marks element i as read. For example, path sets 0b10 and promoPageUrl sets bit 9,
      // which is 0b1000000000.
      var local_seen0 = 0
      var local_type: PatternType? = null
      var local_path: String? = null
      var local_destination: String? = null
      var local_baseUrl: String? = null
      var local_submenuContext: String? = null
      var local_packageName: String? = null
      // Named after the trailingSlash element but typed RouteMatchType, the type that slot 6 of
      // childSerializers is cast to.
      var local_trailingSlash: RouteMatchType? = null
      var local_sectionTheme: String? = null
      var local_shouldUseDeeplink: Boolean? = null
      var local_promoPageUrl: String? = null
      val tmp0_serialDesc = PatternDto.childSerializers
      var tmp1_input = decoder.beginStructure(descriptor)
      var tmp2_desc = descriptor
      var tmp3_flag = true
      var tmp4_index = 0
      while (tmp3_flag) {
        tmp4_index = tmp1_input.decodeElementIndex(tmp2_desc)
        when (tmp4_index) {
          0 -> {
            local_type = tmp1_input.decodeNullableSerializableElement(tmp2_desc, 0, tmp0_serialDesc[0] as KSerializer<PatternType>, local_type)
            local_seen0 = local_seen0 or 0b000000001
          }
          1 -> {
            // Read with decodeStringElement, a non-null string read, unlike the nullable reads
            // used for every other slot.
            local_path = tmp1_input.decodeStringElement(tmp2_desc, 1)
            local_seen0 = local_seen0 or 0b000000010
          }
          2 -> {
            local_destination = tmp1_input.decodeNullableSerializableElement(tmp2_desc, 2, StringSerializer, local_destination)
            local_seen0 = local_seen0 or 0b000000100
          }
          3 -> {
            local_baseUrl = tmp1_input.decodeNullableSerializableElement(tmp2_desc, 3, StringSerializer, local_baseUrl)
            local_seen0 = local_seen0 or 0b000001000
          }
          4 -> {
            local_submenuContext = tmp1_input.decodeNullableSerializableElement(tmp2_desc, 4, StringSerializer, local_submenuContext)
            local_seen0 = local_seen0 or 0b000010000
          }
          5 -> {
            local_packageName = tmp1_input.decodeNullableSerializableElement(tmp2_desc, 5, StringSerializer, local_packageName)
            local_seen0 = local_seen0 or 0b000100000
          }
          6 -> {
            // Uses slot 6 of PatternDto.childSerializers, cast to RouteMatchType, rather than a
            // string serializer.
            local_trailingSlash = tmp1_input.decodeNullableSerializableElement(tmp2_desc, 6, tmp0_serialDesc[6] as KSerializer<RouteMatchType>, local_trailingSlash)
            local_seen0 = local_seen0 or 0b001000000
          }
          7 -> {
            local_sectionTheme = tmp1_input.decodeNullableSerializableElement(tmp2_desc, 7, StringSerializer, local_sectionTheme)
            local_seen0 = local_seen0 or 0b010000000
          }
          8 -> {
            // Slot 8 is the only Boolean element. It stays null when absent, which is distinct
            // from false.
            local_shouldUseDeeplink = tmp1_input.decodeNullableSerializableElement(tmp2_desc, 8, BooleanSerializer, local_shouldUseDeeplink)
            local_seen0 = local_seen0 or 0b100000000
          }
          9 -> {
            local_promoPageUrl = tmp1_input.decodeNullableSerializableElement(tmp2_desc, 9, StringSerializer, local_promoPageUrl)
            local_seen0 = local_seen0 or 0b1000000000
          }
          CompositeDecoder.DECODE_DONE -> {
            tmp3_flag = false
          }
          else -> {
            throw UnknownFieldException(tmp4_index)
          }
        }
      }
      // Closes the object after DECODE_DONE. The path check below runs only after every element in
      // the input has been read.
      tmp1_input.endStructure(tmp2_desc)
      // Arguments follow the constructor order, which matches the descriptor's slot order. Absent
      // optional elements pass null.
      return PatternDto(
        local_type,
        // "path" is the only required element
        if (local_seen0 and 0b10 == 0) throw MissingFieldException("path", tmp2_desc.serialName) else local_path!!,
        local_destination,
        local_baseUrl,
        local_submenuContext,
        local_packageName,
        local_trailingSlash,
        local_sectionTheme,
        local_shouldUseDeeplink,
        local_promoPageUrl
      )
    }

    override fun serialize(encoder: Encoder, `value`: PatternDto) {
      val local_serialDesc = descriptor
      encoder.beginStructure(local_serialDesc).run local_output@ {
        if (shouldEncodeElementDefault(local_serialDesc, 0)
          || value.type != null
        ) encodeNullableSerializableElement(local_serialDesc, 0, PatternDto.childSerializers[0] as KSerializer<PatternType>, value.type)
        // Path is written with no default check, so every encoded PatternDto carries the element
        // the decoder requires.
        encodeStringElement(local_serialDesc, 1, value.path)
        if (shouldEncodeElementDefault(local_serialDesc, 2)
          || value.destination != null
        ) encodeNullableSerializableElement(local_serialDesc, 2, StringSerializer, value.destination)
        if (shouldEncodeElementDefault(local_serialDesc, 3)
          || value.baseUrl != null
        ) encodeNullableSerializableElement(local_serialDesc, 3, StringSerializer, value.baseUrl)
        if (shouldEncodeElementDefault(local_serialDesc, 4)
          || value.submenuContext != null
        ) encodeNullableSerializableElement(local_serialDesc, 4, StringSerializer, value.submenuContext)
        if (shouldEncodeElementDefault(local_serialDesc, 5)
          || value.packageName != null
        ) encodeNullableSerializableElement(local_serialDesc, 5, StringSerializer, value.packageName)
        // The trailingSlashOp property holds a RouteMatchType, so it is written with the slot-6
        // serializer, not as a string.
        if (shouldEncodeElementDefault(local_serialDesc, 6)
          || value.trailingSlashOp != null
        ) encodeNullableSerializableElement(local_serialDesc, 6, PatternDto.childSerializers[6] as KSerializer<RouteMatchType>, value.trailingSlashOp)
        if (shouldEncodeElementDefault(local_serialDesc, 7)
          || value.sectionTheme != null
        ) encodeNullableSerializableElement(local_serialDesc, 7, StringSerializer, value.sectionTheme)
        // A false shouldUseDeeplink is non-null and is therefore written. Only null is omitted.
        if (shouldEncodeElementDefault(local_serialDesc, 8)
          || value.shouldUseDeeplink != null
        ) encodeNullableSerializableElement(local_serialDesc, 8, BooleanSerializer, value.shouldUseDeeplink)
        if (shouldEncodeElementDefault(local_serialDesc, 9)
          || value.promoPageUrl != null
        ) encodeNullableSerializableElement(local_serialDesc, 9, StringSerializer, value.promoPageUrl)
        // Closes the structure after all ten elements have been considered, in slot order.
        endStructure(local_serialDesc)
      }
    }
}
