/*
 * Reads and writes UserContentIds as a structure of three elements: saved and following, which are
 * required and use the serializers from UserContentIds.serializers, and fetchTimestamp, an
 * optional nullable Long. The descriptor fixes the element indexes 0, 1 and 2, and deserialize and
 * serialize both rely on that order. The file-level suppression and opt-in let the object
 * implement the internal GeneratedSerializer interface.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package feed.model

import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.KSerializer

public object UserContentIdsSerializer : GeneratedSerializer<UserContentIds> {
  override val descriptor: SerialDescriptor = buildClassSerialDescriptor("fi.fenravo.ink.features.common.domain.model.UserContentIds") {
    element("saved", UserContentIds.serializers[0].descriptor, isOptional = false)
    element("following", UserContentIds.serializers[1].descriptor, isOptional = false)
    // This element is marked optional, so input that lacks fetchTimestamp still decodes, with the
    // value left as null.
    element("fetchTimestamp", Long.serializer().nullable.descriptor, isOptional = true)
  }

  override fun typeParametersSerializers(): Array<KSerializer<*>> {
    return emptyArray()
  }

  /**
   * These serializers are in element-index order and match the ones the descriptor names.
   */
  override fun childSerializers(): Array<KSerializer<*>> {
    return arrayOf(UserContentIds.serializers[0], UserContentIds.serializers[1],
        Long.serializer().nullable)
  }

  override fun deserialize(decoder: Decoder): UserContentIds {
    val composite = decoder.beginStructure(descriptor)
    val serializers = UserContentIds.serializers
    var saved: Set<String>? = null
    var following: Set<String>? = null
    var fetchTimestamp: Long? = null

    var reading = true
    while (reading) {
      // The decoder may report elements in any order. The loop stops at DECODE_DONE, and any index
      // above 2 throws UnknownFieldException.
      val k = composite.decodeElementIndex(descriptor)
      when (k) {
        CompositeDecoder.DECODE_DONE -> reading = false
        0 -> saved =
           composite.decodeSerializableElement(descriptor, 0, serializers[0], saved)
        1 -> following =
           composite.decodeSerializableElement(descriptor, 1, serializers[1], following)
        2 -> fetchTimestamp =
           composite.decodeNullableSerializableElement(descriptor, 2, Long.serializer(), fetchTimestamp)
        else -> throw UnknownFieldException(k)
      }
    }
    composite.endStructure(descriptor)
    // If saved or following never appeared in the input, the !! throws NullPointerException.
    return UserContentIds(saved!!, following!!, fetchTimestamp)
  }

  override fun serialize(encoder: Encoder, value: UserContentIds) {
    val composite = encoder.beginStructure(descriptor)
    val serializers = UserContentIds.serializers
    composite.encodeSerializableElement(descriptor, 0, serializers[0], value.saved)
    composite.encodeSerializableElement(descriptor, 1, serializers[1], value.following)
    // A null fetchTimestamp is left out unless the format asks for defaults to be encoded, and
    // decoding turns the missing element back into null.
    if (composite.shouldEncodeElementDefault(descriptor, 2) || value.fetchTimestamp != null)
        composite.encodeNullableSerializableElement(descriptor, 2, Long.serializer(), value.fetchTimestamp)

    composite.endStructure(descriptor)
  }
}
