/*
 * Converts UserContentDto to and from a structure of two optional string lists, savedAssets and
 * followedTags. The list serializers come from UserContentDto.childSerializers, indexed to match
 * the descriptor order, so that array and this descriptor must stay aligned. A missing list
 * decodes as empty, and an empty list is left out on encode unless the format asks for defaults.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package dto2

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.EMPTY_SERIALIZER_ARRAY
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.UnknownFieldException

internal object UserContentDtoSerializer : GeneratedSerializer<UserContentDto> {
  override val descriptor: SerialDescriptor =
    PluginGeneratedSerialDescriptor(
      "fi.fenravo.ink.features.common.data.remote.dto.UserContentDto",
      this,
      2
    ).apply {
      addElement("savedAssets", true)
      addElement("followedTags", true)
    }

  /**
   * Indices 0 and 1 of the companion array must be the savedAssets and followedTags serializers,
   * in that order.
   */
  override fun childSerializers(): Array<KSerializer<*>> {
    val serializers = UserContentDto.childSerializers
    return arrayOf(serializers[0], serializers[1])
  }

  override fun deserialize(decoder: Decoder): UserContentDto {
    val descriptor = descriptor
    val composite = decoder.beginStructure(descriptor)
    // Bits 1 and 2 record which lists appeared; they decide below whether the empty default is
    // used instead.
    var bitMask = 0
    var loaded0: List<String>? = null
    var loaded1: List<String>? = null
    val childSerializers = UserContentDto.childSerializers
    var end = false

    while (!end) {
      val index = composite.decodeElementIndex(descriptor)
      when (index) {
        -1 -> end = true
        0 -> {
          loaded0 = composite.decodeSerializableElement(descriptor, index, childSerializers[0], loaded0)
          bitMask = bitMask or 1
        }
        1 -> {
          loaded1 = composite.decodeSerializableElement(descriptor, index, childSerializers[1], loaded1)
          bitMask = bitMask or 2
        }
        else -> throw UnknownFieldException(index)
      }
    }

    composite.endStructure(descriptor)
    // Example: input with only followedTags gives bitMask 2, so bitMask and 1 is 0; savedAssets
    // becomes an empty list and followedTags takes the decoded value.
    return UserContentDto(
      savedAssets = if (bitMask and 1 == 0) emptyList() else loaded0!!,
      followedTags = if (bitMask and 2 == 0) emptyList() else loaded1!!
    )
  }

  override fun serialize(encoder: Encoder, value: UserContentDto) {
    val descriptor = descriptor
    val composite = encoder.beginStructure(descriptor)
    val serializers = UserContentDto.childSerializers

    // The comparison is by content, so any empty list matches the default and is skipped unless
    // the format encodes defaults, while a list with items is always written.
    if (composite.shouldEncodeElementDefault(descriptor, 0) || value.savedAssets != emptyList<Any>()) {
      composite.encodeSerializableElement(descriptor, 0, serializers[0], value.savedAssets)
    }

    if (composite.shouldEncodeElementDefault(descriptor, 1) || value.followedTags != emptyList<Any>()) {
      composite.encodeSerializableElement(descriptor, 1, serializers[1], value.followedTags)
    }

    composite.endStructure(descriptor)
  }

  /**
   * UserContentDto has no type parameters, so the shared empty array is returned.
   */
  override fun typeParametersSerializers(): Array<KSerializer<*>> = EMPTY_SERIALIZER_ARRAY
}
