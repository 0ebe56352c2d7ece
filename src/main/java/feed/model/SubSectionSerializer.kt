/*
 * Encodes and decodes SubSection as a structure of three required strings: title at index 0,
 * baseUrl at 1 and path at 2. The deserializer reads the elements in any order the decoder gives
 * and sets one bit per element. It builds the object only when the mask is complete, and the
 * serializer writes all three elements in index order.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

@file:OptIn(InternalSerializationApi::class)

package feed.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.EMPTY_SERIALIZER_ARRAY
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException

public object SubSectionSerializer : GeneratedSerializer<SubSection> {
  override val descriptor: SerialDescriptor = run {
    val elementCount = 3
    // The indices come from the order of the addElement calls and must match the branches in
    // deserialize and serialize, and false makes each element required.
    PluginGeneratedSerialDescriptor("fi.fenravo.ink.features.common.domain.model.SubSection", this, elementCount).apply {
      addElement("title", false)
      addElement("baseUrl", false)
      addElement("path", false)
    }
  }

  override fun childSerializers(): Array<KSerializer<*>> =
  arrayOf(StringSerializer, StringSerializer, StringSerializer)

  override fun deserialize(decoder: Decoder): SubSection = decoder.decodeStructure(descriptor) {
     var `local$title`: String? = null
     var `local$baseUrl`: String? = null
     var `local$path`: String? = null
     // 0x1, 0x2 and 0x4 stand for title, baseUrl and path, and a repeated element overwrites its
     // earlier value.
     var bitMask0: Int = 0
    loop@ while (true) {
      // DECODE_DONE ends the loop, and any index outside 0 to 2 throws UnknownFieldException.
      when (val index = decodeElementIndex(descriptor)) {
        CompositeDecoder.DECODE_DONE -> break@loop

        0 -> {
           `local$title` = decodeStringElement(descriptor, 0)
          bitMask0 = bitMask0 or 0x1
        }

        1 -> {
           `local$baseUrl` = decodeStringElement(descriptor, 1)
          bitMask0 = bitMask0 or 0x2
        }

        2 -> {
           `local$path` = decodeStringElement(descriptor, 2)
          bitMask0 = bitMask0 or 0x4
        }

        else -> throw UnknownFieldException(index)
      }
    }
    // All three fields are required
    if ((bitMask0 and 0x7) != 0x7) {
      // For example, a mask of 0x5 means only baseUrl is missing, and the descriptor supplies its
      // name to the exception.
      throwMissingFieldException(bitMask0, 0x7, descriptor)
    }
    // The full-mask check ensures that all three locals are set before these assertions run.
    SubSection(`local$title`!!, `local$baseUrl`!!, `local$path`!!)
  }

  /**
   * Each value is written at the same index it is read from, so the encoded form matches what
   * deserialize expects.
   */
  override fun serialize(encoder: Encoder, `value`: SubSection) = encoder.encodeStructure(descriptor) {
     encodeStringElement(descriptor, 0, value.title)
     encodeStringElement(descriptor, 1, value.baseUrl)
     encodeStringElement(descriptor, 2, value.path)
  }

  override fun typeParametersSerializers(): Array<KSerializer<*>> = EMPTY_SERIALIZER_ARRAY
}
