/*
 * Reads and writes TickerItem as a ten-element structure whose descriptor is named TickerLaneItem,
 * with id and itemType at indexes 0 and 1 and eight elements marked true after them. deserialize
 * keeps each decoded value in a local, records its bit, and then passes the bitmask followed by
 * all ten values to a TickerItem constructor. serialize always writes id and itemType and writes
 * each later element only when D is true or the value is non-null. TickerItem.serializers supplies
 * the itemType and filters serializers at indexes 1 and 2 for childSerializers, deserialize and
 * serialize alike.
 */
package dto2

object TickerLaneItemSerializer : Og.C_2<TickerItem> {

    /**
     * The element order fixes the indexes used below. filters sits at 2 here, whereas
     * EditionListLaneItem keeps it last at 5.
     */
    override val descriptor: Og.d0_2 = run {
        val descriptor = Og.d0_2("fi.fenravo.ink.features.common.data.remote.dto.TickerLaneItem", this, 10)
        descriptor.run {
            b("id", false)
            b("itemType", false)
            b("filters", true)
            b("theme", true)
            b("title", true)
            b("titleLabel", true)
            b("url", true)
            b("storyLogo", true)
            b("paidType", true)
            b("erImpressionMetadata", true)
        }
        descriptor
    }



    /**
     * Entries 0 and 1 are used as they are, and the other eight go through R5.a_2.x. Index 2 takes
     * fs[2] from TickerItem.serializers, and index 5 takes TitleLabelDtoSerializer, which
     * deserialize and serialize also use.
     */
    override fun childSerializers(): Array<Kg.b_2<*>> {
        val fs = TickerItem.serializers
        val stringSerializer = Og.q0_2.a
        return arrayOf(
            stringSerializer,
            fs[1],
            R5.a_2.x(fs[2]),
            R5.a_2.x(stringSerializer),
            R5.a_2.x(stringSerializer),
            R5.a_2.x(TitleLabelDtoSerializer),
            R5.a_2.x(stringSerializer),
            R5.a_2.x(stringSerializer),
            R5.a_2.x(stringSerializer),
            R5.a_2.x(EventRelayImpressionMetadataSerializer),
        )
    }


    override fun deserialize(decoder: Ng.c_2): TickerItem {
        val descriptor = descriptor
        val compositeDecoder = decoder.c(descriptor)
        val fs = TickerItem.serializers
        // Bit n is set once element n has been read.
        var fields = 0
        var shouldDecode = true

        var id: String? = null
        var itemType: ItemType? = null
        var filters : Map<String, Any?>? = null
        var theme: String? = null
        var title: String? = null
        // Typed as TitleLabelDto, matching what TitleLabelDtoSerializer produces at index 5.
        var titleLabel : TitleLabelDto? = null
        var url: String? = null
        var storyLogo: String? = null
        var paidType: String? = null
        var eventRelayImpressionMetadata: EventRelayImpressionMetadata? = null
        // The loop ends when the decoder returns -1, and any index above 9 throws Kg.n.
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
                // filters is index 2 here, so reading it sets bit value 4.
                2 -> {
                    filters = compositeDecoder.o(
                        descriptor,
                        index,
                        fs[2],
                        filters
                    ) as Map<String, Any?>?
                    fields = fields or (1 shl index)
                }
                3 -> {
                    theme = compositeDecoder.o(
                        descriptor,
                        index,
                        Og.q0_2.a,
                        theme
                    ) as String?
                    fields = fields or (1 shl index)
                }
                4 -> {
                    title = compositeDecoder.o(
                        descriptor,
                        index,
                        Og.q0_2.a,
                        title
                    ) as String?
                    fields = fields or (1 shl index)
                }
                5 -> {
                    titleLabel = compositeDecoder.o(
                        descriptor,
                        index,
                        TitleLabelDtoSerializer,
                        titleLabel
                    ) as TitleLabelDto?
                    fields = fields or (1 shl index)
                }
                6 -> {
                    url = compositeDecoder.o(
                        descriptor,
                        index,
                        Og.q0_2.a,
                        url
                    ) as String?
                    fields = fields or (1 shl index)
                }
                7 -> {
                    storyLogo = compositeDecoder.o(
                        descriptor,
                        index,
                        Og.q0_2.a,
                        storyLogo
                    ) as String?
                    fields = fields or (1 shl index)
                }
                8 -> {
                    paidType = compositeDecoder.o(
                        descriptor,
                        index,
                        Og.q0_2.a,
                        paidType
                    ) as String?
                    fields = fields or (1 shl index)
                }
                9 -> {
                    eventRelayImpressionMetadata = compositeDecoder.o(
                        descriptor,
                        index,
                        EventRelayImpressionMetadataSerializer,
                        eventRelayImpressionMetadata
                    ) as EventRelayImpressionMetadata?
                    fields = fields or (1 shl index)
                }
                else -> throw Kg.n(index)
            }
        }

        compositeDecoder.b(descriptor)

        // fields is passed first and the ten values follow in descriptor order. For example, input
        // with id, itemType, title and url gives fields = 0b1010011 (83), and every other optional
        // local stays null.
        return TickerItem(
            fields,
            id,
            itemType,
            filters,
            theme,
            title,
            titleLabel,
            url,
            storyLogo,
            paidType,
            eventRelayImpressionMetadata
        )
    }


    override fun typeParametersSerializers(): Array<Kg.b_2<*>> {
        return Og.b0_2.b
    }


    /**
     * With D false, an item holding only id, itemType and paidType writes elements 0, 1 and 8.
     */
    override fun serialize(encoder: Ng.d_2, value: TickerItem) {
        val descriptor = descriptor
        val compositeEncoder = encoder.c(descriptor)
        compositeEncoder.g(descriptor, 0, value.id)
        val fs = TickerItem.serializers
        compositeEncoder.C(descriptor, 1, fs[1], value.itemType)

        if (compositeEncoder.D(descriptor) || value.filters != null) {
            compositeEncoder.l(descriptor, 2, fs[2], value.filters)
        }
        if (compositeEncoder.D(descriptor) || value.theme != null) {
            compositeEncoder.l(descriptor, 3, Og.q0_2.a, value.theme)
        }

        if (compositeEncoder.D(descriptor) || value.title != null) {
            compositeEncoder.l(descriptor, 4, Og.q0_2.a, value.title)
        }

        if (compositeEncoder.D(descriptor) || value.titleLabel != null) {
            compositeEncoder.l(descriptor, 5, TitleLabelDtoSerializer, value.titleLabel)
        }

        if (compositeEncoder.D(descriptor) || value.url != null) {
            compositeEncoder.l(descriptor, 6, Og.q0_2.a, value.url)
        }

        if (compositeEncoder.D(descriptor) || value.storyLogo != null) {
            compositeEncoder.l(descriptor, 7, Og.q0_2.a, value.storyLogo)
        }

        if (compositeEncoder.D(descriptor) || value.paidType != null) {
            compositeEncoder.l(descriptor, 8, Og.q0_2.a, value.paidType)
        }

        // The value is written as element 9, which the descriptor names erImpressionMetadata,
        // using the serializer that deserialize reads it with.
        if (compositeEncoder.D(descriptor) || value.eventRelayImpressionMetadata != null) {
            compositeEncoder.l(descriptor, 9, EventRelayImpressionMetadataSerializer, value.eventRelayImpressionMetadata)
        }
        compositeEncoder.b(descriptor)
    }
}
