/*
 * Converts Picture to and from a nested structure with two elements. Decoding takes the elements
 * in any order, hands each one to the nested serializer, and fails after the loop unless both were
 * seen. Encoding writes both elements on every call, in index order.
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
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * Both source and squareSource are required, and both use PictureSourceSerializer for their
 * PictureSource values.
 */
internal object PictureSerializer : GeneratedSerializer<Picture> {
  /**
   * Index 0 is source and index 1 is squareSource; deserialize and serialize rely on this order.
   */
  override val descriptor: SerialDescriptor =
    PluginGeneratedSerialDescriptor("fi.fenravo.ink.features.common.data.remote.dto.Picture", this, 2).apply { addElement("source", false); addElement("squareSource", false) }

  override fun childSerializers(): Array<KSerializer<*>> {
    val imageSourceSerializer = PictureSourceSerializer
    return arrayOf(imageSourceSerializer, imageSourceSerializer)
  }

  override fun deserialize(decoder: Decoder): Picture {
    val descriptor = descriptor
    val composite = decoder.beginStructure(descriptor)
    // Bit 1 records source and bit 2 records squareSource, so 3 means both were read.
    var bitMask = 0
    var source: PictureSource? = null
    var squareSource: PictureSource? = null
    var end = false

    while (!end) {
      val index = composite.decodeElementIndex(descriptor)
      when (index) {
        -1 -> end = true
        0 -> {
          source = composite.decodeSerializableElement(descriptor, index, PictureSourceSerializer, source)
          bitMask = bitMask or 1
        }
        1 -> {
          squareSource = composite.decodeSerializableElement(descriptor, index, PictureSourceSerializer, squareSource)
          bitMask = bitMask or 2
        }
        else -> throw UnknownFieldException(index)
      }
    }

    composite.endStructure(descriptor)
    // Example: if only squareSource is present, bitMask is 2, and 2 and 3 gives 2, not 3, so
    // decoding fails with source reported missing before the !! below is reached.
    if (bitMask and 3 != 3) throwMissingFieldException(bitMask, 3, descriptor)
    return Picture(source!!, squareSource!!)
  }

  override fun serialize(encoder: Encoder, value: Picture) {
    val descriptor = descriptor
    val composite = encoder.beginStructure(descriptor)
    // A single serializer instance writes both elements.
    val serializer = PictureSourceSerializer
    composite.encodeSerializableElement(descriptor, 0, serializer, value.source)
    composite.encodeSerializableElement(descriptor, 1, serializer, value.squareSource)
    composite.endStructure(descriptor)
  }

  /**
   * Picture has no type parameters, so the shared empty array is returned.
   */
  override fun typeParametersSerializers(): Array<KSerializer<*>> = EMPTY_SERIALIZER_ARRAY
}
