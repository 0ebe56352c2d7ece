/*
 * Encodes and decodes FullscreenAdPosition as a structure of two required strings, id at index 0
 * and slotIdentifier at index 1. The deserializer takes the elements in whatever order the decoder
 * reports them and records each one it has seen in a bitmask. It builds the object only when both
 * bits are set. The serializer writes both elements in index order.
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

public object FullscreenAdPositionSerializer : GeneratedSerializer<FullscreenAdPosition> {
  override val descriptor: SerialDescriptor = run {
    val elementCount = 2
    // Element indices follow the order of the addElement calls and must match the index branches
    // in deserialize and serialize, and false marks each element as not optional.
    PluginGeneratedSerialDescriptor("fi.fenravo.ink.features.common.domain.model.FullscreenAdPosition", this, elementCount).apply {
      addElement("id", false)
      addElement("slotIdentifier", false)
    }
  }

  override fun childSerializers(): Array<KSerializer<*>> =
  arrayOf(StringSerializer, StringSerializer)

  override fun deserialize(decoder: Decoder): FullscreenAdPosition = decoder.decodeStructure(descriptor) {
     var `local$id`: String? = null
     var `local$slotIdentifier`: String? = null
     // 0x1 marks id as decoded and 0x2 marks slotIdentifier, and a repeated element overwrites the
     // earlier value.
     var bitMask0: Int = 0
    loop@ while (true) {
      // DECODE_DONE ends the loop, and any index other than 0 or 1 throws UnknownFieldException.
      when (val index = decodeElementIndex(descriptor)) {
        CompositeDecoder.DECODE_DONE -> break@loop

        0 -> {
           `local$id` = decodeStringElement(descriptor, 0)
          bitMask0 = bitMask0 or 0x1
        }

        1 -> {
           `local$slotIdentifier` = decodeStringElement(descriptor, 1)
          bitMask0 = bitMask0 or 0x2
        }

        else -> throw UnknownFieldException(index)
      }
    }
    // Both fields are required
    if ((bitMask0 and 0x3) != 0x3) {
      // For example, a mask of 0x1 means slotIdentifier is absent, and the descriptor supplies its
      // name to the exception.
      throwMissingFieldException(bitMask0, 0x3, descriptor)
    }
    // The mask check guarantees both locals are set, so these assertions cannot fail.
    FullscreenAdPosition(`local$id`!!, `local$slotIdentifier`!!)
  }

  override fun serialize(encoder: Encoder, `value`: FullscreenAdPosition) = encoder.encodeStructure(descriptor) {
     encodeStringElement(descriptor, 0, value.id)
     encodeStringElement(descriptor, 1, value.slotIdentifier)
  }

  override fun typeParametersSerializers(): Array<KSerializer<*>> = EMPTY_SERIALIZER_ARRAY
}
