/*
 * Converts Link to and from a structure with a required string label at index 0 and an optional,
 * nullable url at index 1. The label must be present when decoding. The url stays null when absent
 * and is written only when it is non-null or the format asks for defaults.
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
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException

internal object LinkSerializer : GeneratedSerializer<Link> {
  override val descriptor: SerialDescriptor =
    PluginGeneratedSerialDescriptor("fi.fenravo.ink.features.common.data.remote.dto.Link", this, 2).apply {
      // label is non-optional and url is optional, matching Link's constructor, where only url has
      // a default.
      addElement("label", false)
      addElement("url", true)
    }

  override fun childSerializers(): Array<KSerializer<*>> {
    val stringSerializer = StringSerializer
    return arrayOf(stringSerializer, stringSerializer.nullable)
  }

  override fun deserialize(decoder: Decoder): Link {
    val descriptor = descriptor
    val composite = decoder.beginStructure(descriptor)
    // Only bit 1, for label, is checked after the loop; bit 2 is set for url, but url may be
    // missing.
    var bitMask = 0
    var label: String? = null
    var url: String? = null
    var end = false

    while (!end) {
      val index = composite.decodeElementIndex(descriptor)
      when (index) {
        -1 -> end = true
        0 -> {
          label = composite.decodeStringElement(descriptor, index)
          bitMask = bitMask or 1
        }
        1 -> {
          // Nullable decoding accepts an explicit null for url, whereas label must be a string.
          url = composite.decodeNullableSerializableElement(descriptor, index, StringSerializer, url)
          bitMask = bitMask or 2
        }
        else -> throw UnknownFieldException(index)
      }
    }

    composite.endStructure(descriptor)
    // Example: input with only url gives bitMask 2, and 2 and 1 gives 0, so decoding fails on the
    // missing label.
    if (bitMask and 1 != 1) throwMissingFieldException(bitMask, 1, descriptor)
    return Link(label!!, url)
  }

  override fun serialize(encoder: Encoder, value: Link) {
    val descriptor = descriptor
    val composite = encoder.beginStructure(descriptor)
    composite.encodeStringElement(descriptor, 0, value.label)
    // Leaving out a null url still round-trips, because an absent url is read back as null.
    if (composite.shouldEncodeElementDefault(descriptor, 1) || value.url != null) {
      composite.encodeNullableSerializableElement(descriptor, 1, StringSerializer, value.url)
    }

    composite.endStructure(descriptor)
  }

  override fun typeParametersSerializers(): Array<KSerializer<*>> = EMPTY_SERIALIZER_ARRAY
}
