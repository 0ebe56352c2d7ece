/*
 * Converts MainNavigationDto to and from a JSON object with three optional list keys, identified
 * by index in the descriptor. serialize leaves out a list that is empty unless the format asks for
 * defaults, and deserialize marks each key found in a bit mask and passes the mask to the seen
 * constructor, which uses empty lists for the rest.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package dto2

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.EMPTY_SERIALIZER_ARRAY
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

public object MainNavigationDtoSerializer : GeneratedSerializer<MainNavigationDto> {
  /**
   * The 3 is the element count and matches the three addElement calls.
   */
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("fi.fenravo.ink.features.common.data.remote.dto.MainNavigationDto", this, 3).apply {
    addElement("leadingItems", true)
    addElement("trailingItems", true)
    addElement("availableItems", true)
  }

  /**
   * These are the same companion list serializers that serialize and deserialize use at each
   * index.
   */
  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
    MainNavigationDto.serializers[0],
    MainNavigationDto.serializers[1],
    MainNavigationDto.serializers[2],
  )

  override fun serialize(encoder: Encoder, `value`: MainNavigationDto) {
    val compositeOutput = encoder.beginStructure(descriptor)
    // The check uses structural equality, so any empty list is left out, not only the default
    // instance. Example: leadingItems = [] writes no key, and decoding that output gives an empty
    // list again through the seen constructor.
    if (compositeOutput.shouldEncodeElementDefault(descriptor, 0) || value.leadingItems != emptyList<NavigationItemDto>()) {
      compositeOutput.encodeSerializableElement(descriptor, 0, MainNavigationDto.serializers[0], value.leadingItems)
    }
    if (compositeOutput.shouldEncodeElementDefault(descriptor, 1) || value.trailingItems != emptyList<NavigationItemDto>()) {
      compositeOutput.encodeSerializableElement(descriptor, 1, MainNavigationDto.serializers[1], value.trailingItems)
    }
    if (compositeOutput.shouldEncodeElementDefault(descriptor, 2) || value.availableItems != emptyList<NavigationItemDto>()) {
      compositeOutput.encodeSerializableElement(descriptor, 2, MainNavigationDto.serializers[2], value.availableItems)
    }
    compositeOutput.endStructure(descriptor)
  }

  override fun deserialize(decoder: Decoder): MainNavigationDto {
    // Bits 0x1, 0x2 and 0x4 record the three keys in descriptor order.
    var bitMask0 = 0
    val compositeInput = decoder.beginStructure(descriptor)
    var local0: List<NavigationItemDto>? = null
    var local1: List<NavigationItemDto>? = null
    var local2: List<NavigationItemDto>? = null
    var loop = true
    while (loop) {
      // -1 ends the loop, and any index other than 0 to 2 becomes an UnknownFieldException.
      when (val index = compositeInput.decodeElementIndex(descriptor)) {
        -1 -> {
          loop = false
        }
        0 -> {
          // The non-nullable decode returns a list, so once a bit is set, the !! on the matching
          // value in the seen constructor cannot fail.
          local0 = compositeInput.decodeSerializableElement(descriptor, 0, MainNavigationDto.serializers[0], local0)
          bitMask0 = bitMask0 or 0x1
        }
        1 -> {
          local1 = compositeInput.decodeSerializableElement(descriptor, 1, MainNavigationDto.serializers[1], local1)
          bitMask0 = bitMask0 or 0x2
        }
        2 -> {
          local2 = compositeInput.decodeSerializableElement(descriptor, 2, MainNavigationDto.serializers[2], local2)
          bitMask0 = bitMask0 or 0x4
        }
        else -> throw UnknownFieldException(index)
      }
    }
    compositeInput.endStructure(descriptor)
    // The constructor replaces each list whose bit is unset with an empty list; it throws nothing,
    // since no element here is required.
    return MainNavigationDto(bitMask0, local0, local1, local2)
  }

  /**
   * MainNavigationDto is not generic, so the array is empty.
   */
  override fun typeParametersSerializers(): Array<KSerializer<*>> = EMPTY_SERIALIZER_ARRAY
}
