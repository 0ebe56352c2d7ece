/*
 * Converts FeedResponse to and from its ten JSON keys, with each key identified by its index in
 * the descriptor. That index order is shared by the descriptor, childSerializers, serialize,
 * deserialize and FeedResponse.serializers, so moving an element means moving it in all five.
 * serialize always writes laneItems and writes each optional field only when it is non-null or the
 * format asks for defaults. deserialize accepts keys in any order, records each one it sees in a
 * bit mask and hands the mask to FeedResponse's seen constructor, which rejects input without
 * laneItems.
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
import kotlinx.serialization.json.JsonObject

public object FeedResponseSerializer : GeneratedSerializer<FeedResponse> {
  /**
   * The last argument, 10, is the element count and must equal the number of addElement calls
   * below.
   */
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("fi.fenravo.ink.features.common.data.remote.dto.FeedResponse", this, 10).apply {
    // false marks laneItems as required; the true on the other elements marks them optional, so
    // the decoder does not demand them.
    addElement("laneItems", false)
    addElement("topNavigationBar", true)
    addElement("nodeMetadata", true)
    addElement("sectionTheme", true)
    addElement("analyticsMetadata", true)
    addElement("cdpMetadata", true)
    addElement("xandrMetadata", true)
    // The JSON key erMetadata feeds the eventRelayPageMetadata property, so the key and the
    // property name differ here and also at topNavigationBar and swipingContent.
    addElement("erMetadata", true)
    addElement("message", true)
    addElement("swipingContent", true)
  }

  /**
   * Lists one serializer per element index, in descriptor order; optional elements are wrapped in
   * nullable to match their nullable properties.
   */
  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
    LaneItemsSerializer,
    TopNavigationSerializer.nullable,
    NodeMetadataDtoSerializer.nullable,
    StringSerializer.nullable,
    (FeedResponse.serializers[4] as KSerializer<Map<String, Any?>>).nullable,
    (FeedResponse.serializers[5] as KSerializer<Map<String, Any?>>).nullable,
    (FeedResponse.serializers[6] as KSerializer<Map<String, Any?>>).nullable,
    JsonObject.serializer().nullable,
    MessageDtoSerializer.nullable,
    SwipingContentSerializer.nullable,
  )

  override fun serialize(encoder: Encoder, `value`: FeedResponse) {
    val compositeOutput = encoder.beginStructure(descriptor)
    // laneItems is required, so it is written with no null or default check.
    compositeOutput.encodeSerializableElement(descriptor, 0, LaneItemsSerializer, value.laneItems)
    // Each optional element is written when it is non-null or when shouldEncodeElementDefault asks
    // for defaults. Example: with topNavigation null and defaults off, the topNavigationBar key is
    // left out; with defaults on, it is written as null.
    if (compositeOutput.shouldEncodeElementDefault(descriptor, 1) || value.topNavigation !== null) {
      compositeOutput.encodeNullableSerializableElement(descriptor, 1, TopNavigationSerializer, value.topNavigation)
    }
    if (compositeOutput.shouldEncodeElementDefault(descriptor, 2) || value.nodeMetadata !== null) {
      compositeOutput.encodeNullableSerializableElement(descriptor, 2, NodeMetadataDtoSerializer, value.nodeMetadata)
    }
    if (compositeOutput.shouldEncodeElementDefault(descriptor, 3) || value.sectionTheme !== null) {
      compositeOutput.encodeNullableSerializableElement(descriptor, 3, StringSerializer, value.sectionTheme)
    }
    if (compositeOutput.shouldEncodeElementDefault(descriptor, 4) || value.analyticsMetadata !== null) {
      // The cast is needed because FeedResponse.serializers is typed as KSerializer<out Any>?;
      // slot 4 is filled in the companion, so a map serializer is found there.
      compositeOutput.encodeNullableSerializableElement(descriptor, 4, FeedResponse.serializers[4] as KSerializer<Map<String, Any?>>, value.analyticsMetadata)
    }
    if (compositeOutput.shouldEncodeElementDefault(descriptor, 5) || value.cdpMetadata !== null) {
      compositeOutput.encodeNullableSerializableElement(descriptor, 5, FeedResponse.serializers[5] as KSerializer<Map<String, Any?>>, value.cdpMetadata)
    }
    if (compositeOutput.shouldEncodeElementDefault(descriptor, 6) || value.xandrMetadata !== null) {
      compositeOutput.encodeNullableSerializableElement(descriptor, 6, FeedResponse.serializers[6] as KSerializer<Map<String, Any?>>, value.xandrMetadata)
    }
    if (compositeOutput.shouldEncodeElementDefault(descriptor, 7) || value.eventRelayPageMetadata !== null) {
      compositeOutput.encodeNullableSerializableElement(descriptor, 7, JsonObject.serializer(), value.eventRelayPageMetadata)
    }
    if (compositeOutput.shouldEncodeElementDefault(descriptor, 8) || value.message !== null) {
      compositeOutput.encodeNullableSerializableElement(descriptor, 8, MessageDtoSerializer, value.message)
    }
    if (compositeOutput.shouldEncodeElementDefault(descriptor, 9) || value.swipeableContent !== null) {
      compositeOutput.encodeNullableSerializableElement(descriptor, 9, SwipingContentSerializer, value.swipeableContent)
    }
    // endStructure closes the JSON object only after every element has been written.
    compositeOutput.endStructure(descriptor)
  }

  override fun deserialize(decoder: Decoder): FeedResponse {
    // Bit n of bitMask0 is 1 shl n for element index n, matching the masks that the seen
    // constructor tests.
    var bitMask0 = 0
    val compositeInput = decoder.beginStructure(descriptor)
    // The locals start as null and are passed back to each decode call as the previous value.
    var local0: LaneItems? = null
    var local1: TopNavigation? = null
    var local2: NodeMetadataDto? = null
    var local3: String? = null
    var local4: Map<String, Any?>? = null
    var local5: Map<String, Any?>? = null
    var local6: Map<String, Any?>? = null
    var local7: JsonObject? = null
    var local8: MessageDto? = null
    var local9: SwipeableContent? = null
    var inputLoop = true
    while (inputLoop) {
      // decodeElementIndex returns the index of the next key in the input, or -1 once the object
      // ends; an index outside 0 to 9 becomes an UnknownFieldException.
      when (val index = compositeInput.decodeElementIndex(descriptor)) {
        -1 -> {
          inputLoop = false
        }
        0 -> {
          // laneItems uses the non-nullable decode, and setting bit 0x1 afterwards is what lets
          // the constructor's required check pass.
          local0 = compositeInput.decodeSerializableElement(descriptor, 0, LaneItemsSerializer, local0)
          bitMask0 = bitMask0 or 0x1
        }
        1 -> {
          // A key present with a JSON null still sets its bit. Example: "topNavigationBar": null
          // leaves local1 null with bit 0x2 set, and the constructor keeps topNavigation as null.
          local1 = compositeInput.decodeNullableSerializableElement(descriptor, 1, TopNavigationSerializer, local1)
          bitMask0 = bitMask0 or 0x2
        }
        2 -> {
          local2 = compositeInput.decodeNullableSerializableElement(descriptor, 2, NodeMetadataDtoSerializer, local2)
          bitMask0 = bitMask0 or 0x4
        }
        3 -> {
          local3 = compositeInput.decodeNullableSerializableElement(descriptor, 3, StringSerializer, local3)
          bitMask0 = bitMask0 or 0x8
        }
        4 -> {
          // Decodes into the analyticsMetadata map through slot 4, the same serializer serialize
          // uses for this element.
          local4 = compositeInput.decodeNullableSerializableElement(descriptor, 4, FeedResponse.serializers[4] as KSerializer<Map<String, Any?>>, local4)
          bitMask0 = bitMask0 or 0x10
        }
        5 -> {
          local5 = compositeInput.decodeNullableSerializableElement(descriptor, 5, FeedResponse.serializers[5] as KSerializer<Map<String, Any?>>, local5)
          bitMask0 = bitMask0 or 0x20
        }
        6 -> {
          local6 = compositeInput.decodeNullableSerializableElement(descriptor, 6, FeedResponse.serializers[6] as KSerializer<Map<String, Any?>>, local6)
          bitMask0 = bitMask0 or 0x40
        }
        7 -> {
          local7 = compositeInput.decodeNullableSerializableElement(descriptor, 7, JsonObject.serializer(), local7)
          bitMask0 = bitMask0 or 0x80
        }
        8 -> {
          local8 = compositeInput.decodeNullableSerializableElement(descriptor, 8, MessageDtoSerializer, local8)
          bitMask0 = bitMask0 or 0x100
        }
        9 -> {
          local9 = compositeInput.decodeNullableSerializableElement(descriptor, 9, SwipingContentSerializer, local9)
          bitMask0 = bitMask0 or 0x200
        }
        else -> throw UnknownFieldException(index)
      }
    }
    // endStructure is called after the loop and before the object is built, so the decoder
    // finishes reading the structure first.
    compositeInput.endStructure(descriptor)
    // The constructor, not this loop, checks for the required field; a mask without 0x1 throws
    // MissingFieldException there.
    return FeedResponse(bitMask0, local0, local1, local2, local3, local4, local5, local6, local7, local8, local9)
  }

  /**
   * FeedResponse has no type parameters, so there are no type-argument serializers to report.
   */
  override fun typeParametersSerializers(): Array<KSerializer<*>> = EMPTY_SERIALIZER_ARRAY
}
