/*
 * Hand-written kotlinx serializer for FacsimileDto with eight elements: five required (uuid,
 * productId, productName, publishedAt, covers) and three optional (skipPaywall, paywallUrl,
 * readingUrl). Decoding fills nullable locals and records in a bitmask which indices arrived. It
 * then rejects input that lacks any required element before it builds the object. Encoding always
 * writes the required five, and writes an optional one only when the format asks for defaults or
 * the value differs from false or null.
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
import kotlinx.serialization.json.JsonNames

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object FacsimileDtoSerializer : GeneratedSerializer<FacsimileDto> {
  override val descriptor: SerialDescriptor =
      PluginGeneratedSerialDescriptor("fi.fenravo.ink.features.common.data.remote.dto.FacsimileDto", this, 8).apply {
        addElement("uuid", false)
        // The pushAnnotation call below binds to the most recently added element, so it has to
        // stay directly after this line.
        addElement("productId", false)
        // productId is also accepted under its alternative name
        pushAnnotation(JsonNames("facsimileId"))
        addElement("productName", false)
        addElement("publishedAt", false)
        addElement("covers", false)
        addElement("skipPaywall", true)
        addElement("paywallUrl", true)
        addElement("readingUrl", true)
      }

  /**
   * Order matches the descriptor indices: publishedAt uses the ISO-8601 Instant serializer, and
   * the two URL entries are nullable String serializers.
   */
  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
    String.Companion.serializer(),
    String.Companion.serializer(),
    String.Companion.serializer(), InstantIso8601Serializer,
    CoversDto.serializer(),
    Boolean.Companion.serializer(),
    String.Companion.serializer().nullable,
    String.Companion.serializer().nullable
  )

  override fun deserialize(decoder: Decoder): FacsimileDto {
    val descriptor = descriptor
    val composite = decoder.beginStructure(descriptor)
    var uuid: String? = null
    var set = 0
    var productId: String? = null
    var productName: String? = null
    var publishedAt: Instant? = null
    var covers: CoversDto? = null
    // skipPaywall starts at false, and that is what the constructor receives when the element is
    // absent.
    var skipPaywall = false
    var paywallUrl: String? = null
    var readingUrl: String? = null
    var continueDecoding = true
    while (continueDecoding) {
      // -1 ends the loop, and any index beyond 7 raises UnknownFieldException.
      when (val elementIndex = composite.decodeElementIndex(this.descriptor)) {
        -1 -> continueDecoding = false
        0 -> {
          uuid = composite.decodeStringElement(descriptor, 0)
          set = set or 1
        }
        1 -> {
          productId = composite.decodeStringElement(descriptor, 1)
          set = set or 2
        }
        2 -> {
          productName = composite.decodeStringElement(descriptor, 2)
          set = set or 4
        }
        3 -> {
          publishedAt = composite.decodeSerializableElement(descriptor, 3, InstantIso8601Serializer, publishedAt)
          set = set or 8
        }
        4 -> {
          covers = composite.decodeSerializableElement(descriptor, 4, CoversDto.serializer(), covers)
          set = set or 16
        }
        5 -> {
          skipPaywall = composite.decodeBooleanElement(descriptor, 5)
          set = set or 32
        }
        6 -> {
          paywallUrl = composite.decodeNullableSerializableElement(descriptor, 6, String.Companion.serializer(), paywallUrl)
          set = set or 64
        }
        7 -> {
          readingUrl = composite.decodeNullableSerializableElement(descriptor, 7, String.Companion.serializer(), readingUrl)
          set = set or 128
        }
        else -> throw UnknownFieldException(elementIndex)
      }
    }
    // The structure is closed before validation, so endStructure has already run when a
    // missing-field error is thrown.
    composite.endStructure(descriptor)
    // A required field that was absent (bits 1 to 16) is reported as missing.
    if (set and 31 != 31) throwMissingFieldException(set, 31, descriptor)
    // The !! operators are reached only after the mask check, so the required locals are non-null
    // here. For example, a payload without covers gives set and 31 = 15, which fails earlier with
    // a missing-field error.
    return FacsimileDto(uuid!!, productId!!, productName!!, publishedAt!!, covers!!, skipPaywall, paywallUrl, readingUrl)
  }

  override fun serialize(encoder: Encoder, value: FacsimileDto) {
    val descriptor = descriptor
    val composite = encoder.beginStructure(descriptor)
    composite.encodeStringElement(descriptor, 0, value.uuid)
    composite.encodeStringElement(descriptor, 1, value.productId)
    composite.encodeStringElement(descriptor, 2, value.productName)
    composite.encodeSerializableElement(descriptor, 3, InstantIso8601Serializer, value.publishedAt)
    composite.encodeSerializableElement(descriptor, 4, CoversDto.serializer(), value.covers)
    // An optional element is written when shouldEncodeElementDefault says so or when the value is
    // not its default. With defaults off, skipPaywall false and null URLs are left out of the
    // output.
    if ((composite.shouldEncodeElementDefault(descriptor, 5)) || value.skipPaywall) {
      composite.encodeBooleanElement(descriptor, 5, value.skipPaywall)
    }
    if ((composite.shouldEncodeElementDefault(descriptor, 6)) || value.paywallUrl != null) {
      composite.encodeNullableSerializableElement(descriptor, 6, String.Companion.serializer(), value.paywallUrl)
    }
    if ((composite.shouldEncodeElementDefault(descriptor, 7)) || value.readingUrl != null) {
      composite.encodeNullableSerializableElement(descriptor, 7, String.Companion.serializer(), value.readingUrl)
    }
    composite.endStructure(descriptor)
  }

  override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray<KSerializer<*>>()
}
