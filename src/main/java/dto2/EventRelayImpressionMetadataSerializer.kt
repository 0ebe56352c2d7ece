/*
 * Converts EventRelayImpressionMetadata to and from a structured encoding with nine optional,
 * nullable fields: seven strings and two longs. The descriptor fixes each element's name and its
 * index from 0 to 8. childSerializers, deserialize and serialize all rely on that same order, so
 * adding or moving a field means changing all of them together. Decoding collects fields in
 * whatever order they arrive, and encoding writes a field only when it is non-null or the format
 * asks for defaults.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package dto2

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.EMPTY_SERIALIZER_ARRAY
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

internal object EventRelayImpressionMetadataSerializer : GeneratedSerializer<EventRelayImpressionMetadata> {
  /**
   * The string is the serial name that formats see for this type, and 9 is the element count,
   * which must match the addElement calls below.
   */
  override val descriptor: SerialDescriptor =
    PluginGeneratedSerialDescriptor(
      "fi.fenravo.ink.features.common.data.remote.dto.EventRelayImpressionMetadata",
      this,
      9
    ).apply {
      // The true flag marks an element optional, so a missing key leaves that field null instead
      // of failing decoding; all nine elements are flagged this way.
      addElement("impressionType", true)
      addElement("position", true)
      addElement("source", true)
      addElement("assetId", true)
      addElement("positionType", true)
      addElement("positionInGroup", true)
      addElement("peResponseId", true)
      addElement("sourceAssetId", true)
      addElement("targetBrand", true)
    }

  /**
   * Entries follow descriptor indices: positions 1 and 5 are nullable longs, and the rest are
   * nullable strings.
   */
  override fun childSerializers(): Array<KSerializer<*>> {
    val stringSerializer = StringSerializer
    val longSerializer = LongSerializer
    return arrayOf(
      stringSerializer.nullable,
      longSerializer.nullable,
      stringSerializer.nullable,
      stringSerializer.nullable,
      stringSerializer.nullable,
      longSerializer.nullable,
      stringSerializer.nullable,
      stringSerializer.nullable,
      stringSerializer.nullable
    )
  }

  override fun deserialize(decoder: Decoder): EventRelayImpressionMetadata {
    val descriptor = descriptor
    val composite = decoder.beginStructure(descriptor)

    // Bit n is set once element n has been read; for example, reading elements 1 and 4 gives 2 or
    // 16 = 18.
    var bitMask = 0
    var impressionType: String? = null
    var position: Long? = null
    var source: String? = null
    var assetID: String? = null
    var positionType: String? = null
    var positionInGroup: Long? = null
    var peResponseID: String? = null
    var sourceAssetId: String? = null
    var targetBrand: String? = null
    var end = false

    // The loop runs until decodeElementIndex returns -1, which signals the end of the structure,
    // so keys can arrive in any order.
    while (!end) {
      val index = composite.decodeElementIndex(descriptor)
      when (index) {
        -1 -> end = true
        0 -> {
          // Nullable decoding accepts an explicit null, and a repeated key overwrites the value
          // read earlier.
          impressionType = composite.decodeNullableSerializableElement(descriptor, index, StringSerializer, impressionType)
          bitMask = bitMask or 1
        }
        1 -> {
          position = composite.decodeNullableSerializableElement(descriptor, index, LongSerializer, position)
          bitMask = bitMask or 2
        }
        2 -> {
          source = composite.decodeNullableSerializableElement(descriptor, index, StringSerializer, source)
          bitMask = bitMask or 4
        }
        3 -> {
          assetID = composite.decodeNullableSerializableElement(descriptor, index, StringSerializer, assetID)
          bitMask = bitMask or 8
        }
        4 -> {
          positionType = composite.decodeNullableSerializableElement(descriptor, index, StringSerializer, positionType)
          bitMask = bitMask or 16
        }
        5 -> {
          positionInGroup = composite.decodeNullableSerializableElement(descriptor, index, LongSerializer, positionInGroup)
          bitMask = bitMask or 32
        }
        6 -> {
          peResponseID = composite.decodeNullableSerializableElement(descriptor, index, StringSerializer, peResponseID)
          bitMask = bitMask or 64
        }
        7 -> {
          sourceAssetId = composite.decodeNullableSerializableElement(descriptor, index, StringSerializer, sourceAssetId)
          bitMask = bitMask or 128
        }
        8 -> {
          targetBrand = composite.decodeNullableSerializableElement(descriptor, index, StringSerializer, targetBrand)
          bitMask = bitMask or 256
        }
        else -> throw UnknownFieldException(index)
      }
    }

    // endStructure closes the structure opened by beginStructure. The constructor arguments are
    // then passed positionally in descriptor order, and any key never seen keeps its null starting
    // value.
    composite.endStructure(descriptor)
    return EventRelayImpressionMetadata(
      impressionType,
      position,
      source,
      assetID,
      positionType,
      positionInGroup,
      peResponseID,
      sourceAssetId,
      targetBrand
    )
  }

  /**
   * A null field is normally left out rather than written as null; it is written only when
   * shouldEncodeElementDefault returns true for that index.
   */
  override fun serialize(encoder: Encoder, value: EventRelayImpressionMetadata) {
    val descriptor = descriptor
    val composite = encoder.beginStructure(descriptor)

    if (composite.shouldEncodeElementDefault(descriptor, 0) || value.impressionType != null) {
      composite.encodeNullableSerializableElement(descriptor, 0, StringSerializer, value.impressionType)
    }

    if (composite.shouldEncodeElementDefault(descriptor, 1) || value.position != null) {
      composite.encodeNullableSerializableElement(descriptor, 1, LongSerializer, value.position)
    }

    if (composite.shouldEncodeElementDefault(descriptor, 2) || value.source != null) {
      composite.encodeNullableSerializableElement(descriptor, 2, StringSerializer, value.source)
    }

    if (composite.shouldEncodeElementDefault(descriptor, 3) || value.assetId != null) {
      composite.encodeNullableSerializableElement(descriptor, 3, StringSerializer, value.assetId)
    }

    if (composite.shouldEncodeElementDefault(descriptor, 4) || value.positionType != null) {
      composite.encodeNullableSerializableElement(descriptor, 4, StringSerializer, value.positionType)
    }

    if (composite.shouldEncodeElementDefault(descriptor, 5) || value.positionInGroup != null) {
      composite.encodeNullableSerializableElement(descriptor, 5, LongSerializer, value.positionInGroup)
    }

    if (composite.shouldEncodeElementDefault(descriptor, 6) || value.peResponseId != null) {
      composite.encodeNullableSerializableElement(descriptor, 6, StringSerializer, value.peResponseId)
    }

    if (composite.shouldEncodeElementDefault(descriptor, 7) || value.sourceAssetId != null) {
      composite.encodeNullableSerializableElement(descriptor, 7, StringSerializer, value.sourceAssetId)
    }

    if (composite.shouldEncodeElementDefault(descriptor, 8) || value.targetBrand != null) {
      composite.encodeNullableSerializableElement(descriptor, 8, StringSerializer, value.targetBrand)
    }

    composite.endStructure(descriptor)
  }

  /**
   * The type has no type parameters, so the shared empty array is returned.
   */
  override fun typeParametersSerializers(): Array<KSerializer<*>> = EMPTY_SERIALIZER_ARRAY
}
