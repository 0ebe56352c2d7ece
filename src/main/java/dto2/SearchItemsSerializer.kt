/*
 * Converts SearchItems to and from kotlinx.serialization formats as two required elements: items,
 * a list whose entries go through ClassSerializer.INSTANCE, and paging, which goes through
 * Paging.serializer(). Both are written on every serialize call. deserialize accepts them in any
 * order, records each one in a bit mask, and throws MissingFieldException if either never arrives.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package dto2

import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.Serializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@Serializer(forClass = SearchItems::class)
object SearchItemsSerializer : KSerializer<SearchItems> {
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("fi.fenravo.ink.features.common.data.remote.dto.SearchItems") {
            // Each list entry is a lane item, read by its itemType like the feed's lane items.
            element("items", ListSerializer(ClassSerializer.INSTANCE).descriptor, isOptional = false)
            // Using Paging.serializer() here and in both methods keeps the descriptor consistent
            // with the element actually coded.
            element("paging", Paging.serializer().descriptor, isOptional = false)
        }

    override fun serialize(
        encoder: Encoder,
        value: SearchItems
    ) {
        val composite = encoder.beginStructure(descriptor)
        composite.encodeSerializableElement(
            descriptor,
            0,
            ListSerializer(ClassSerializer.INSTANCE),
            value.items
        )
        composite.encodeSerializableElement(descriptor, 1, Paging.serializer(), value.paging)
        composite.endStructure(descriptor)
        return
    }

    override fun deserialize(decoder: Decoder): SearchItems {
        // 0x1 marks items and 0x2 marks paging; input with items only ends at 0x1 and fails naming
        // paging.
        var seenFields = 0
        var items: List<FeedItem>? = null
        var paging: Paging? = null
        val composite = decoder.beginStructure(descriptor)
        var done = false
        while (!done) {
            // Any index other than 0, 1 or DECODE_DONE throws UnknownFieldException.
            when (val index = composite.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> done = true
                0 -> {
                    // previousValue lets the decoder see an earlier items value if the key
                    // repeats; whether to merge or replace is left to the decoder.
                    items =
                        composite.decodeSerializableElement(
                            descriptor,
                            index = 0,
                            deserializer = ListSerializer(ClassSerializer.INSTANCE),
                            previousValue = items
                        )
                    seenFields = seenFields or 0x1
                }
                1 -> {
                    paging =
                        composite.decodeSerializableElement(
                            descriptor,
                            index = 1,
                            deserializer = Paging.serializer(),
                            previousValue = paging
                        )
                    seenFields = seenFields or 0x2
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        // Both checks run before SearchItems is built; each !! holds because its bit is set only
        // after the local gets a non-null result.
        return SearchItems(
            items =
                if ((seenFields and 0x1) == 0) {
                    throw MissingFieldException("items", "fi.fenravo.ink.features.common.data.remote.dto.SearchItems")
                } else {
                    items!!
                },
            paging =
                if ((seenFields and 0x2) == 0) {
                    throw MissingFieldException("paging", "fi.fenravo.ink.features.common.data.remote.dto.SearchItems")
                } else {
                    paging!!
                }
        )
    }
}
