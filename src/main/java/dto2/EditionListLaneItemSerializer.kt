/*
 * Reads and writes EditionListLaneItem as a six-element structure whose names and order come from
 * the descriptor. deserialize stores each decoded element in a local and sets its bit, then hands
 * the values and the bitmask to the secondary constructor, which checks id and itemType. serialize
 * always writes id and itemType and writes later elements only when needed. The descriptor,
 * childSerializers, the when branches and the constructor all depend on the same index order.
 */
package dto2

object EditionListLaneItemSerializer : Og.C_2<EditionListLaneItem> {

    /**
     * The element order here fixes the indexes 0..5 used below and the bit positions the
     * constructor checks; only id and itemType get false, matching the two constructor parameters
     * that have no default.
     */
    override val descriptor: Og.d0_2 = run {
        val descriptor = Og.d0_2("fi.fenravo.ink.features.common.data.remote.dto.EditionListLaneItem", this, 6)
        descriptor.run {
            b("id", false)
            b("itemType", false)
            b("editionTitle", true)
            b("editionListUrl", true)
            b("editionId", true)
            b("filters", true)
        }
        descriptor
    }



    /**
     * There is one entry per descriptor element, in the same order. id uses Og.q0_2.a and itemType
     * uses fs[1] as they are, while the four nullable elements are passed through R5.a_2.x, with
     * filters wrapping fs[5].
     */
    override fun childSerializers(): Array<Kg.b_2<*>> {
        val fs = EditionListLaneItem.fieldSerializers
        val stringSerializer = Og.q0_2.a
        return arrayOf(
            stringSerializer,
            fs[1],
            R5.a_2.x(stringSerializer),
            R5.a_2.x(stringSerializer),
            R5.a_2.x(stringSerializer),
            R5.a_2.x(fs[5]),
        )
    }


    override fun deserialize(decoder: Ng.c_2): EditionListLaneItem {
        val descriptor = descriptor
        val compositeDecoder = decoder.c(descriptor)
        val fs = EditionListLaneItem.fieldSerializers
        // Bit n is set once element n has been read.
        var fields = 0
        var shouldDecode = true

        var id: String? = null
        var itemType: ItemType? = null
        var editionTitle: String? = null
        var editionListUrl: String? = null
        var editionId: String? = null
        var filters : Map<String, Any?>? = null

        // The loop runs until the decoder returns -1. Any index above 5 reaches the else branch
        // and throws Kg.n, so a new element needs both a descriptor entry and a branch here.
        while (shouldDecode) {
            when (val index = compositeDecoder.A(descriptor)) {
                -1 -> {
                    shouldDecode = false
                }
                0 -> {
                    id = compositeDecoder.l(descriptor, index)
                    fields = fields or (1 shl index)
                }
                1 -> {
                    itemType = compositeDecoder.j(
                        descriptor,
                        index,
                        fs[1],
                        itemType
                    ) as ItemType
                    fields = fields or (1 shl index)
                }
                2 -> {
                    editionTitle = compositeDecoder.o(
                        descriptor,
                        index,
                        Og.q0_2.a,
                        editionTitle
                    ) as String?
                    fields = fields or (1 shl index)
                }
                3 -> {
                    editionListUrl = compositeDecoder.o(
                        descriptor,
                        index,
                        Og.q0_2.a,
                        editionListUrl
                    ) as String?
                    fields = fields or (1 shl index)
                }
                4 -> {
                    editionId = compositeDecoder.o(
                        descriptor,
                        index,
                        Og.q0_2.a,
                        editionId
                    ) as String?
                    fields = fields or (1 shl index)
                }
                5 -> {
                    filters = compositeDecoder.o(
                        descriptor,
                        index,
                        fs[5],
                        filters
                    ) as Map<String, Any?>?
                    fields = fields or (1 shl index)
                }

                else -> throw Kg.n(index)
            }
        }

        compositeDecoder.b(descriptor)

        // The secondary constructor receives fields first, so a missing id or itemType throws and
        // optional elements that were not read stay null. For example, input with id, itemType and
        // editionId gives fields = 0b10011 (19), which leaves editionTitle, editionListUrl and
        // filters null.
        return EditionListLaneItem(
            fields,
            id,
            itemType,
            editionTitle,
            editionListUrl,
            editionId,
            filters,
        )
    }


    override fun typeParametersSerializers(): Array<Kg.b_2<*>> {
        return Og.b0_2.b
    }


    /**
     * id and itemType are written unconditionally at indexes 0 and 1. An optional element is
     * skipped only when D is false and the value is null, so with D false an item holding only
     * editionId writes elements 0, 1 and 4.
     */
    override fun serialize(encoder: Ng.d_2, value: EditionListLaneItem) {
        val descriptor = descriptor
        val compositeEncoder = encoder.c(descriptor)
        compositeEncoder.g(descriptor, 0, value.id)
        val fs = EditionListLaneItem.fieldSerializers
        compositeEncoder.C(descriptor, 1, fs[1], value.itemType)

        if (compositeEncoder.D(descriptor) || value.editionTitle != null) {
            compositeEncoder.l(descriptor, 2, Og.q0_2.a, value.editionTitle)
        }

        if (compositeEncoder.D(descriptor) || value.editionListUrl != null) {
            compositeEncoder.l(descriptor, 3, Og.q0_2.a, value.editionListUrl)
        }

        if (compositeEncoder.D(descriptor) || value.editionId != null) {
            compositeEncoder.l(descriptor, 4, Og.q0_2.a, value.editionId)
        }

        // filters goes through fs[5], the same entry that childSerializers wraps and that
        // deserialize decodes with.
        if (compositeEncoder.D(descriptor) || value.filters != null) {
            compositeEncoder.l(descriptor, 5, fs[5], value.filters)
        }
        compositeEncoder.b(descriptor)
    }
}
