/*
 * Reads and writes a Vignette as two required string elements, title and type, under the serial
 * name VignetteDto. Decoding accepts them in either order, rejects an unknown index, and raises a
 * missing-field error unless both were seen. Encoding always writes both, since neither has a
 * default to skip. The descriptor order, childSerializers and the index branches must stay
 * aligned.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package dto2

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

object VignetteDtoSerializer : kotlinx.serialization.internal.GeneratedSerializer<dto2.Vignette> {
  /**
   * isOptional false on both elements means an absent key is reported as missing rather than
   * defaulted.
   */
  override val descriptor: SerialDescriptor =
      PluginGeneratedSerialDescriptor("fi.fenravo.ink.features.common.data.remote.dto.VignetteDto", this, 2).apply {
    addElement("title", isOptional = false)
    addElement("type", isOptional = false)
  }

  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
    String.Companion.serializer(),
    String.Companion.serializer(),
  )

  override fun deserialize(decoder: Decoder): dto2.Vignette {
    val structuredDecoder = decoder.beginStructure(descriptor)
    var title: String? = null
    var type: String? = null
    // A repeated key overwrites the earlier value.
    loop@ while (true) {
      when (val index = structuredDecoder.decodeElementIndex(descriptor)) {
        CompositeDecoder.DECODE_DONE -> break@loop
        0 -> title = structuredDecoder.decodeStringElement(descriptor, 0)
        1 -> type = structuredDecoder.decodeStringElement(descriptor, 1)
        else -> throw UnknownFieldException(index)
      }
    }
    structuredDecoder.endStructure(descriptor)
    // Example: input with only type gives a seen mask of 2 against the required mask of 3, so the
    // exception names title.
    if (title == null || type == null) {
      // Required elements: bit 0 is title, bit 1 is type
      throwMissingFieldException((if (title != null) 1 else 0) or (if (type != null) 2 else 0), 3,
          descriptor)
    }
    // The !! calls cannot throw, because throwMissingFieldException returns Nothing.
    return dto2.Vignette(
        title = title!!,
        type = type!!,
    )
  }

  override fun serialize(encoder: Encoder, `value`: dto2.Vignette) {
    val structuredEncoder = encoder.beginStructure(descriptor)
    structuredEncoder.encodeStringElement(descriptor, 0, value.title)
    structuredEncoder.encodeStringElement(descriptor, 1, value.type)
    structuredEncoder.endStructure(descriptor)
  }

  override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
