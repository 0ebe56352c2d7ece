/*
 * Converts RoutesResponse to and from a JSON object with four keys, identified by index in the
 * descriptor. The index order is shared by the descriptor, childSerializers, both methods and
 * RoutesResponse.serializers. serialize always writes routes and mainNavigation, and writes
 * submenuContexts only when it is not empty and coverAd only when it is not null, unless the
 * format asks for defaults. deserialize accepts keys in any order, sets one bit per key found and
 * leaves the required-key check and the defaults to RoutesResponse's seen constructor.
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

public object RoutesResponseSerializer : GeneratedSerializer<RoutesResponse> {
  /**
   * The 4 is the element count and must match the four addElement calls.
   */
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("fi.fenravo.ink.features.common.data.remote.dto.RoutesResponse", this, 4).apply {
    // false on routes and mainNavigation marks both as required; the constructor's 0x3 mask checks
    // them after decoding.
    addElement("routes", false)
    addElement("mainNavigation", false)
    addElement("submenuContexts", true)
    addElement("coverAd", true)
  }

  /**
   * Slots 0 and 2 are filled in the companion, so the !! there finds the list serializers, while
   * only coverAd needs a nullable wrapper.
   */
  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
    RoutesResponse.serializers[0]!!,
    MainNavigationDtoSerializer,
    RoutesResponse.serializers[2]!!,
    CoverAdDtoSerializer.nullable,
  )

  override fun serialize(encoder: Encoder, `value`: RoutesResponse) {
    val compositeOutput = encoder.beginStructure(descriptor)
    // The two required elements are written with no default check.
    compositeOutput.encodeSerializableElement(descriptor, 0, RoutesResponse.serializers[0] as KSerializer<List<RouteDto>>, value.routes)
    compositeOutput.encodeSerializableElement(descriptor, 1, MainNavigationDtoSerializer, value.mainNavigation)
    // An empty submenuContexts list is left out unless the format asks for defaults, and decoding
    // that output gives an empty list again through the seen constructor.
    if (compositeOutput.shouldEncodeElementDefault(descriptor, 2) || value.submenuContexts != emptyList<SubMenuContextsDto>()) {
      compositeOutput.encodeSerializableElement(descriptor, 2, RoutesResponse.serializers[2] as KSerializer<List<SubMenuContextsDto>>, value.submenuContexts)
    }
    // A null coverAd is left out unless the format asks for defaults.
    if (compositeOutput.shouldEncodeElementDefault(descriptor, 3) || value.coverAd !== null) {
      compositeOutput.encodeNullableSerializableElement(descriptor, 3, CoverAdDtoSerializer, value.coverAd)
    }
    compositeOutput.endStructure(descriptor)
  }

  override fun deserialize(decoder: Decoder): RoutesResponse {
    // Bit n is 1 shl n for element index n; bits 0x1 and 0x2 must both be set for the constructor
    // to accept the input.
    var bitMask0 = 0
    val compositeInput = decoder.beginStructure(descriptor)
    var local0: List<RouteDto>? = null
    var local1: MainNavigationDto? = null
    var local2: List<SubMenuContextsDto>? = null
    var local3: CoverAdDto? = null
    var inputLoop = true
    while (inputLoop) {
      // -1 ends the loop, and any index other than 0 to 3 becomes an UnknownFieldException.
      when (val index = compositeInput.decodeElementIndex(descriptor)) {
        -1 -> {
          inputLoop = false
        }
        0 -> {
          local0 = compositeInput.decodeSerializableElement(descriptor, 0, RoutesResponse.serializers[0] as KSerializer<List<RouteDto>>, local0)
          bitMask0 = bitMask0 or 0x1
        }
        1 -> {
          // mainNavigation is decoded with its own object serializer, so its missing list keys
          // become empty lists inside MainNavigationDto.
          local1 = compositeInput.decodeSerializableElement(descriptor, 1, MainNavigationDtoSerializer, local1)
          bitMask0 = bitMask0 or 0x2
        }
        2 -> {
          local2 = compositeInput.decodeSerializableElement(descriptor, 2, RoutesResponse.serializers[2] as KSerializer<List<SubMenuContextsDto>>, local2)
          bitMask0 = bitMask0 or 0x4
        }
        3 -> {
          // coverAd uses the nullable decode, so "coverAd": null sets bit 0x8 and leaves coverAd
          // null.
          local3 = compositeInput.decodeNullableSerializableElement(descriptor, 3, CoverAdDtoSerializer, local3)
          bitMask0 = bitMask0 or 0x8
        }
        else -> throw UnknownFieldException(index)
      }
    }
    // endStructure is called after the loop and before the object is built.
    compositeInput.endStructure(descriptor)
    // A mask without both 0x1 and 0x2 makes the constructor throw MissingFieldException.
    return RoutesResponse(bitMask0, local0, local1, local2, local3)
  }

  /**
   * RoutesResponse is not generic, so the array is empty.
   */
  override fun typeParametersSerializers(): Array<KSerializer<*>> = EMPTY_SERIALIZER_ARRAY
}
