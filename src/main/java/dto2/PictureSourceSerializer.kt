/*
 * Hand-written kotlinx serializer for PictureSource with four required elements in the order
 * availableExtensions, availableWidths, aspectRatio, url. The two list serializers come from
 * PictureSource.childSerializers, which childSerializers, deserialize and serialize all share, so
 * that array's indices must match the descriptor. The unchecked casts rely on entries 0 and 1
 * being list serializers of ImageType and Int. Decoding collects elements in any order into locals
 * and a bitmask, then rejects incomplete input; encoding writes all four every time.
 */
@file:Suppress("UNCHECKED_CAST", "INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package dto2

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
object PictureSourceSerializer : GeneratedSerializer<PictureSource> {
  override val descriptor: SerialDescriptor =
      PluginGeneratedSerialDescriptor("fi.fenravo.ink.features.common.data.remote.dto.PictureSource", this, 4).apply {
        addElement("availableExtensions", false)
        addElement("availableWidths", false)
        addElement("aspectRatio", false)
        addElement("url", false)
      }

  /**
   * The !! reads expect entries 0 and 1 to be non-null. Entries 2 and 3 are null and are replaced
   * here by the Double and String serializers.
   */
  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
    PictureSource.childSerializers[0]!!,
      PictureSource.childSerializers[1]!!, Double.Companion.serializer(), String.Companion.serializer()
  )

  override fun deserialize(decoder: Decoder): PictureSource {
    val descriptor = descriptor
    val composite = decoder.beginStructure(descriptor)
    val childSerializers = PictureSource.childSerializers
    var set = 0
    var availableExtensions: List<ImageType>? = null
    var availableWidths: List<Int>? = null
    // 0.0 is only a placeholder; it reaches the constructor only when bit 4 is set.
    var aspectRatio = 0.0
    var url: String? = null
    var continueDecoding = true
    while (continueDecoding) {
      // -1 ends the loop, and any index past 3 raises UnknownFieldException.
      when (val elementIndex = composite.decodeElementIndex(this.descriptor)) {
        -1 -> continueDecoding = false
        0 -> {
          availableExtensions = composite.decodeSerializableElement(descriptor, 0, childSerializers[0] as KSerializer<List<ImageType>>, availableExtensions)
          set = set or 1
        }
        1 -> {
          availableWidths = composite.decodeSerializableElement(descriptor, 1, childSerializers[1] as KSerializer<List<Int>>, availableWidths)
          set = set or 2
        }
        2 -> {
          aspectRatio = composite.decodeDoubleElement(descriptor, 2)
          set = set or 4
        }
        3 -> {
          url = composite.decodeStringElement(descriptor, 3)
          set = set or 8
        }
        else -> throw UnknownFieldException(elementIndex)
      }
    }
    composite.endStructure(descriptor)
    // All four elements are required
    if ((set and 15) != 15) throwMissingFieldException(set, 15, descriptor)
    // To get here all four bits must be set. For example, a payload lacking url leaves set at 7,
    // and since 7 and 15 is not 15, the check above throws before any !! runs.
    return PictureSource(availableExtensions!!, availableWidths!!, aspectRatio, url!!)
  }

  override fun serialize(encoder: Encoder, value: PictureSource) {
    val descriptor = descriptor
    val composite = encoder.beginStructure(descriptor)
    val childSerializers = PictureSource.childSerializers
    composite.encodeSerializableElement(descriptor, 0, childSerializers[0] as KSerializer<List<ImageType>>, value.availableExtensions)
    composite.encodeSerializableElement(descriptor, 1, childSerializers[1] as KSerializer<List<Int>>, value.availableWidths)
    composite.encodeDoubleElement(descriptor, 2, value.aspectRatio)
    composite.encodeStringElement(descriptor, 3, value.url)
    composite.endStructure(descriptor)
  }

  override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
