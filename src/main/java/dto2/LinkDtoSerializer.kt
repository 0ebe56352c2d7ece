/*
 * Converts LinkDto to and from a two-element structure, with url at index 0 and label at index 1,
 * both required strings. Decoding accepts the keys in any order and fails after the loop if either
 * is absent. Encoding always writes both.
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
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException

internal object LinkDtoSerializer : GeneratedSerializer<LinkDto> {
  /**
   * Both elements are flagged non-optional with false, which matches the missing-field check in
   * deserialize.
   */
  override val descriptor: SerialDescriptor =
    PluginGeneratedSerialDescriptor("fi.fenravo.ink.features.common.data.remote.dto.LinkDto", this, 2).apply {
      addElement("url", false)
      addElement("label", false)
    }

  override fun childSerializers(): Array<KSerializer<*>> {
    return arrayOf(StringSerializer, StringSerializer)
  }

  override fun deserialize(decoder: Decoder): LinkDto {
    val descriptor = descriptor
    val composite = decoder.beginStructure(descriptor)
    // Bit 1 records that url was read and bit 2 that label was read, so 3 means both.
    var bitMask = 0
    var url: String? = null
    var label: String? = null
    var end = false

    while (!end) {
      val index = composite.decodeElementIndex(descriptor)
      when (index) {
        -1 -> end = true
        0 -> {
          url = composite.decodeStringElement(descriptor, index)
          bitMask = bitMask or 1
        }
        1 -> {
          label = composite.decodeStringElement(descriptor, index)
          bitMask = bitMask or 2
        }
        else -> throw UnknownFieldException(index)
      }
    }

    composite.endStructure(descriptor)
    // Example: if only url is present, bitMask is 1, and 1 and 3 gives 1, not 3, so label is
    // reported missing. This check is what keeps the !! below from meeting an absent key.
    if (bitMask and 3 != 3) throwMissingFieldException(bitMask, 3, descriptor)
    return LinkDto(url!!, label!!)
  }

  /**
   * Neither field has a default, so both strings are written on every call, in index order.
   */
  override fun serialize(encoder: Encoder, value: LinkDto) {
    val descriptor = descriptor
    val composite = encoder.beginStructure(descriptor)
    composite.encodeStringElement(descriptor, 0, value.url)
    composite.encodeStringElement(descriptor, 1, value.label)
    composite.endStructure(descriptor)
  }

  override fun typeParametersSerializers(): Array<KSerializer<*>> = EMPTY_SERIALIZER_ARRAY
}
