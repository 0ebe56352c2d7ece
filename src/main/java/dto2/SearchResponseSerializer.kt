/*
 * Converts SearchResponse to and from kotlinx.serialization formats. laneItems is a required
 * SearchItems; two metadata maps from String to untyped values are optional and nullable; the
 * swipingContent element is optional and nullable. serialize always writes laneItems and writes
 * each other element only when it is non-null or the encoder asks for defaults. deserialize reads
 * the elements in any order, notes each in a bit mask, throws if laneItems never arrived, and
 * otherwise fills unseen elements with null. Map values go through AnySerializer in both
 * directions.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package dto2

import fi.selbenix.common.AnySerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.Serializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@Serializer(forClass = SearchResponse::class)
object SearchResponseSerializer : KSerializer<SearchResponse> {
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("fi.fenravo.ink.features.common.data.remote.dto.SearchResponse") {
            // Reusing SearchItemsSerializer.descriptor ties this element's shape to the serializer
            // used for it in serialize and deserialize.
            element("laneItems", SearchItemsSerializer.descriptor, isOptional = false)
            // Both metadata maps share one element shape: string keys, with values in whatever
            // form AnySerializer handles.
            element("analyticsMetadata", MapSerializer(String.serializer(), AnySerializer).nullable.descriptor, isOptional = true)
            element("cdpMetadata", MapSerializer(String.serializer(), AnySerializer).nullable.descriptor, isOptional = true)
            element("swipingContent", SwipeableContentDto.serializer().nullable.descriptor, isOptional = true)
        }

    override fun serialize(encoder: Encoder, value: SearchResponse) {
        val composite = encoder.beginStructure(descriptor)
        // laneItems has no skip check because it is required and not optional.
        composite.encodeSerializableElement(descriptor, 0, SearchItemsSerializer, value.laneItems)

        // With Json and encodeDefaults = false a null map is skipped here; otherwise it is passed
        // on and may be written as null.
        if (composite.shouldEncodeElementDefault(descriptor, index = 1) || value.analyticsMetadata != null) {
            composite.encodeNullableSerializableElement(
                descriptor,
                1,
                MapSerializer(String.serializer(), AnySerializer),
                value.analyticsMetadata,
            )
        }
        if (composite.shouldEncodeElementDefault(descriptor, index = 2) || value.cdpMetadata != null) {
            composite.encodeNullableSerializableElement(
                descriptor,
                2,
                MapSerializer(String.serializer(), AnySerializer),
                value.cdpMetadata,
            )
        }
        // Index 3 is encoded under the descriptor's element name, swipingContent, not under the
        // property name.
        if (composite.shouldEncodeElementDefault(descriptor, index = 3) || value.swipeableContent != null) {
            composite.encodeNullableSerializableElement(
                descriptor, 3,
                SwipeableContentDto.serializer(),
                value.swipeableContent
            )
        }
        composite.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): SearchResponse {
        // Bits: 0x1 laneItems, 0x2 analyticsMetadata, 0x4 cdpMetadata, 0x8 swipingContent.
        var seenFields = 0
        var laneItems: SearchItems? = null
        var analyticsMetadata: Map<String, Any>? = null
        var cdpMetadata: Map<String, Any>? = null
        var swipeableContent: SwipeableContentDto? = null
        val composite = decoder.beginStructure(descriptor)
        var done = false
        while (!done) {
            when (val index = composite.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> done = true
                0 -> {
                    laneItems =
                        composite.decodeSerializableElement(
                            descriptor,
                            index = 0,
                            deserializer = SearchItemsSerializer,
                            previousValue = laneItems
                        )
                    seenFields = seenFields or 0x1
                }
                1 -> {
                    analyticsMetadata =
                        composite.decodeNullableSerializableElement(
                            descriptor,
                            index = 1,
                            deserializer =
                                MapSerializer(String.serializer(), AnySerializer),
                            previousValue = analyticsMetadata
                        )
                    // The bit is set even when the decoded map is null, and the result is null
                    // either way, so an explicit null and an absent key decode alike.
                    seenFields = seenFields or 0x2
                }
                2 -> {
                    cdpMetadata =
                        composite.decodeNullableSerializableElement(
                            descriptor,
                            index = 2,
                            deserializer =
                                MapSerializer(String.serializer(), AnySerializer),
                            previousValue = cdpMetadata
                        )
                    seenFields = seenFields or 0x4
                }
                3 -> {
                    // The swipingContent key is decoded with SwipeableContentDto.serializer() into
                    // swipeableContent. previousValue carries an earlier occurrence of the key.
                    swipeableContent = composite.decodeNullableSerializableElement(
                        descriptor,
                        index = 3,
                        deserializer = SwipeableContentDto.serializer(),
                        previousValue = swipeableContent
                    )
                    seenFields = seenFields or 0x8
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // endStructure runs before the required check, so a missing laneItems is reported only
        // after the whole object has been consumed.
        composite.endStructure(descriptor)
        // For {"laneItems":{...},"cdpMetadata":null} the mask is 0x5, so cdpMetadata decodes as
        // null and the other two optional fields fall back to null; without laneItems the result
        // is a MissingFieldException naming laneItems.
        return SearchResponse(
            laneItems =
                if ((seenFields and 0x1) == 0) {
                    throw MissingFieldException("laneItems", "fi.fenravo.ink.features.common.data.remote.dto.SearchResponse")
                } else {
                    laneItems!!
                },
            analyticsMetadata =
                if ((seenFields and 0x2) == 0) {
                    null
                } else {
                    analyticsMetadata
                },
            cdpMetadata =
                if ((seenFields and 0x4) == 0) {
                    null
                } else {
                    cdpMetadata
                },
            swipeableContent =
                if ((seenFields and 0x8) == 0) {
                    null
                } else {
                    swipeableContent
                }
        )
    }
}
