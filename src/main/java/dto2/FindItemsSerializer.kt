/*
 * Converts FindItems, a required list of untyped items plus a required paging block, to and from
 * kotlinx.serialization formats. Each item goes through AnySerializer inside a ListSerializer, and
 * paging goes through PagingSerializer, in both directions. deserialize collects the elements in
 * any order, tracks which ones arrived in a bit mask, and throws MissingFieldException when either
 * is absent.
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

@Serializer(forClass = FindItems::class)
object FindItemsSerializer : KSerializer<FindItems> {
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("fi.fenravo.ink.features.common.data.remote.dto.FindItems") {
            // The element descriptors come from the same serializers used in serialize and
            // deserialize, so the shape a format sees matches what is actually read and written.
            element("items", ListSerializer(AnySerializer).descriptor, isOptional = false)
            element("paging", PagingSerializer.descriptor, isOptional = false)
        }

    override fun serialize(
        encoder: Encoder,
        value: FindItems
    ) {
        val composite = encoder.beginStructure(descriptor)
        // Both elements are written on every call; nothing is skipped, since neither element is
        // optional.
        composite.encodeSerializableElement(
            descriptor,
            0,
            ListSerializer(AnySerializer),
            value.items
        )
        composite.encodeSerializableElement(descriptor, 1, PagingSerializer, value.paging)
        composite.endStructure(descriptor)
        return
    }

    override fun deserialize(decoder: Decoder): FindItems {
        // 0x1 marks items and 0x2 marks paging; a payload with only paging ends at 0x2 and then
        // fails on items.
        var seenFields = 0
        var items: List<Any>? = null
        var paging: Paging? = null
        val composite = decoder.beginStructure(descriptor)
        var done = false
        while (!done) {
            when (val index = composite.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> done = true
                0 -> {
                    // previousValue passes an earlier value of a repeated key to the decoder,
                    // which decides whether to merge it or replace it.
                    items =
                        composite.decodeSerializableElement(
                            descriptor,
                            index = 0,
                            deserializer = ListSerializer(AnySerializer),
                            previousValue = items
                        )
                    seenFields = seenFields or 0x1
                }
                1 -> {
                    paging =
                        composite.decodeSerializableElement(
                            descriptor,
                            index = 1,
                            deserializer = PagingSerializer,
                            previousValue = paging
                        )
                    seenFields = seenFields or 0x2
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        // Both checks run before FindItems is built, so no partial object is returned; each !!
        // relies on its bit being set only after assignment.
        return FindItems(
            items =
                if ((seenFields and 0x1) == 0) {
                    throw MissingFieldException("items", "fi.fenravo.ink.features.common.data.remote.dto.FindItems")
                } else {
                    items!!
                },
            paging =
                if ((seenFields and 0x2) == 0) {
                    throw MissingFieldException("paging", "fi.fenravo.ink.features.common.data.remote.dto.FindItems")
                } else {
                    paging!!
                }
        )
    }
}
