/*
 * Serializes PositionDto, whose three elements are all optional and nullable. Deserialize takes
 * elements in the order the decoder reports them and leaves null any element that never appears,
 * so an empty object decodes to all-null fields. Because nothing is required, it keeps no seen
 * mask and makes no missing-field check. The list and map serializers come from
 * PositionDto.serializers by index, shared by childSerializers, deserialize and serialize.
 * Encoding drops null elements unless the format asks for defaults.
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

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
@Suppress("UNCHECKED_CAST")
public object PositionDtoSerializer : GeneratedSerializer<PositionDto> {
  /**
   * All three elements are optional, matching the null defaults on PositionDto.
   */
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
      "fi.fenravo.ink.features.common.data.remote.dto.PositionDto", this, 3
  ).apply {
    addElement("position", isOptional = true)
    addElement("sizes", isOptional = true)
    addElement("videoSizes", isOptional = true)
  }

  override fun childSerializers(): Array<KSerializer<*>> {
    val serializers = PositionDto.serializers
    // Each child is made nullable because every property accepts null. The order must match the
    // descriptor indices.
    return arrayOf(
        String.serializer().nullable,
        (serializers[1] as KSerializer<List<Size>>).nullable,
        (serializers[2] as KSerializer<Map<String, Size>>).nullable
    )
  }

  override fun deserialize(decoder: Decoder): PositionDto {
    val descriptor = descriptor
    val compositeDecoder = decoder.beginStructure(descriptor)
    val serializers = PositionDto.serializers
    var position: String? = null
    var sizes: List<Size>? = null
    var videoSizes: Map<String, Size>? = null
    val complete = false
    while (!complete) {
      // -1 ends the loop, and any index above 2 throws UnknownFieldException below.
      val index = compositeDecoder.decodeElementIndex(descriptor)
      when (index) {
        -1 -> break
        0 -> {
          // Passing the current value lets the decoder merge or replace a repeated key.
          position = compositeDecoder.decodeNullableSerializableElement(
              descriptor,
              0, String.serializer(), position
          )
        }

        1 -> {
          sizes = compositeDecoder.decodeNullableSerializableElement(
              descriptor,
              1, serializers[1] as KSerializer<List<Size>>, sizes
          )
        }

        2 -> {
          videoSizes = compositeDecoder.decodeNullableSerializableElement(
              descriptor,
              2, serializers[2] as KSerializer<Map<String, Size>>, videoSizes
          )
        }

        else -> throw UnknownFieldException(index)
      }
    }
    compositeDecoder.endStructure(descriptor)
    // Elements that never appeared are still null, which equals the constructor defaults.
    return PositionDto(position = position, sizes = sizes, videoSizes = videoSizes)
  }

  override fun serialize(encoder: Encoder, value: PositionDto) {
    val descriptor = descriptor
    val compositeEncoder = encoder.beginStructure(descriptor)
    if (compositeEncoder.shouldEncodeElementDefault(descriptor,
            0
        ) || value.position != null
    ) {
      compositeEncoder.encodeNullableSerializableElement(
          descriptor, 0, String.serializer(),
          value.position
      )
    }
    val serializers = PositionDto.serializers
    // Only null is skipped; an empty list is non-null and is still written.
    if (compositeEncoder.shouldEncodeElementDefault(descriptor, 1) || value.sizes != null) {
      compositeEncoder.encodeNullableSerializableElement(
          descriptor, 1, serializers[1] as KSerializer<List<Size>>,
          value.sizes
      )
    }
    if (compositeEncoder.shouldEncodeElementDefault(descriptor,
            2
        ) || value.videoSizes != null
    ) {
      compositeEncoder.encodeNullableSerializableElement(
          descriptor, 2, serializers[2] as KSerializer<Map<String, Size>>,
          value.videoSizes
      )
    }
    compositeEncoder.endStructure(descriptor)
  }

  /**
   * PositionDto is not generic, so no type-parameter serializers exist.
   */
  override fun typeParametersSerializers(): Array<KSerializer<*>> =
      emptyArray()
}
