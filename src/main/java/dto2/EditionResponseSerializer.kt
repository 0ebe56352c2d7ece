/*
 * Reads and writes EditionResponse as a ten-element structure in which every element may be
 * absent. deserialize takes element indexes until -1 and decodes each one into a typed local with
 * that element's serializer. It then builds the response from all ten locals, replacing a missing
 * data list with an empty one. serialize walks the same indexes in order and writes an element
 * only when the encoder check D is true or the value differs from its empty state, which is null
 * for most elements and De.y_2.a for data. The descriptor, childSerializers, the when branches and
 * the serialize calls share one index order, so a new element must take the same position in each.
 */
package dto2

import app.serial.AnyValueSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer

object EditionResponseSerializer : Og.C_2<EditionResponse> {

    /**
     * Every element gets true, unlike the false given to id and itemType in the lane item
     * serializers. Nothing in deserialize throws when an element is absent.
     */
    override val descriptor : Og.d0_2 = run {
        val descriptor = Og.d0_2("fi.fenravo.ink.features.common.data.remote.dto.EditionResponse", this, 10)
        descriptor.run {
            b("topNavigationBar", true)
            b("sectionTheme", true)
            b("nodeMetadata", true)
            b("analyticsMetadata", true)
            b("cdpMetadata", true)
            b("xandrMetadata", true)
            b("erMetadata", true)
            b("message", true)
            b("structure", true)
            b("swipingContent", true)

        }
        descriptor
    }

    /**
     * Per-element serializers, indexed like the descriptor; only the three metadata maps at 3..5
     * have one here.
     */
    private val metadataSerializer = MapSerializer(String.serializer(), AnyValueSerializer)
    /**
     * One map serializer object fills all three slots, and the code here reads this array only at
     * indexes 3, 4 and 5.
     */
    private val fieldSerializers = arrayOf(null, null, null, metadataSerializer, metadataSerializer, metadataSerializer)


    /**
     * The positions must match the descriptor: entry 0 is topNavigationBar, 1 is sectionTheme, 6
     * is erMetadata, and so on. Every entry except data at index 8 goes through R5.a_2.x. data
     * uses StructureSerializers.listSerializer as it is, the same serializer that deserialize and
     * serialize use at index 8.
     */
    override fun childSerializers(): Array<Kg.b_2<*>> {
        val fs = fieldSerializers
        val topNavigationSerializer: Kg.b_2<TopNavigation?> = R5.a_2.x(TopNavigationSerializer)
        val stringSerializer = R5.a_2.x(Og.q0_2.a)
        val md = R5.a_2.x(NodeMetadataDtoSerializer)
        val am = R5.a_2.x( fs[3])
        val ca = R5.a_2.x(fs[4])
        val sr = R5.a_2.x(fs[5])
        val er = R5.a_2.x(Pg.C_2.a)
        val msg = R5.a_2.x(MessageDtoSerializer)
        val data = StructureSerializers.listSerializer

        val swipeableContent = R5.a_2.x(SwipingContentSerializer)
        return arrayOf(
            topNavigationSerializer,
            stringSerializer,
            md,
            am,
            ca,
            sr,
            er,
            msg,
            data,
            swipeableContent,
        )
    }


    override fun deserialize(decoder: Ng.c_2): EditionResponse {
        val descriptor = descriptor
        val compositeDecoder = decoder.c(descriptor)
        val fs = fieldSerializers
        var shouldDecode = true

        var topNavigation: TopNavigation? = null
        var sectionTheme: String? = null
        var nodeMetadata: NodeMetadataDto? = null
        var analyticsMetadata: Map<String, Any?>? = null
        var cdpMetadata: Map<String, Any?>? = null
        var xandrMetadata: Map<String, Any?>? = null
        var erMetadata: Pg.z_2? = null
        var message: MessageDto? = null
        var data: List<FeedItem>? = null
        var swipeableContent: SwipeableContentDto? = null

        // Bit n is set once element n has been read.
        var fields = 0
        // Elements may arrive in any order. Each branch passes the local's current value as the
        // last argument and overwrites the local with the result, and an index outside 0..9 throws
        // Kg.n.
        while (shouldDecode) {
            when (val index = compositeDecoder.A(descriptor)) {
                -1 -> {
                    shouldDecode = false
                }
                0 -> {
                    topNavigation = compositeDecoder.o(
                        descriptor,
                        index,
                        TopNavigationSerializer,
                        topNavigation
                    ) as TopNavigation?

                    fields = fields or (1 shl index)
                }
                // From here on the literal masks equal 1 shl index, running from 2 for index 1 up
                // to 0b1000000000 (512) for index 9.
                1 -> {
                    sectionTheme = compositeDecoder.o(
                        descriptor,
                        index,
                        Og.q0_2.a,
                        sectionTheme
                    ) as String?

                    fields = fields or 2
                }
                2 -> {
                    nodeMetadata = compositeDecoder.o(
                    descriptor,
                    index,
                    NodeMetadataDtoSerializer,
                    nodeMetadata
                ) as NodeMetadataDto?
                    fields = fields or 4
                }
                3 -> {
                    analyticsMetadata = compositeDecoder.o(
                        descriptor,
                        index,
                        fs[3],
                        analyticsMetadata
                    ) as Map<String, Any?>?
                    fields = fields or 0b1000
                }
                4 -> {
                    cdpMetadata = compositeDecoder.o(
                        descriptor,
                        index,
                        fs[4],
                        cdpMetadata
                    ) as Map<String, Any?>?
                    fields = fields or 0b10000
                }
                5 -> {
                    xandrMetadata = compositeDecoder.o(
                        descriptor,
                        index,
                        fs[5],
                        xandrMetadata
                    ) as Map<String, Any?>?
                    fields = fields or 0b100000
                }
                6 -> {
                    erMetadata = compositeDecoder.o(
                        descriptor,
                        index,
                        Pg.C_2.a,
                        erMetadata
                    ) as Pg.z_2?
                    fields = fields or 0b1000000
                }
                7 -> {
                    message = compositeDecoder.o(
                        descriptor,
                        index,
                        MessageDtoSerializer,
                        message
                    ) as MessageDto?
                    fields = fields or 0b10000000
                }
                // data is the only element decoded with j rather than o. It pairs with the
                // unwrapped listSerializer entry in childSerializers and the C call in serialize.
                8 -> {
                    data = compositeDecoder.j(
                        descriptor,
                        index,
                        StructureSerializers.listSerializer,
                        data
                    ) as List<FeedItem>?
                    fields = fields or 0b100000000
                }
                9 -> {
                    swipeableContent = compositeDecoder.o(
                        descriptor,
                        index,
                        SwipingContentSerializer,
                        swipeableContent
                    ) as SwipeableContentDto?
                    fields = fields or 0b1000000000
                }
                else -> throw Kg.n(index)
            }
        }

        compositeDecoder.b(descriptor)

        // All ten values in descriptor order; an element not read keeps the class's default, which
        // for structure is an empty list.
        return EditionResponse(
            topNavigation,
            sectionTheme,
            nodeMetadata,
            analyticsMetadata,
            cdpMetadata,
            xandrMetadata,
            erMetadata,
            message,
            data ?: emptyList(),
            swipeableContent
        )
    }


    override fun typeParametersSerializers(): Array<Kg.b_2<*>> {
        return Og.b0_2.b
    }


    /**
     * With D false, only elements that carry a value are written. For example, a response holding
     * just message and a data list that differs from De.y_2.a writes elements 7 and 8 and nothing
     * else.
     */
    override fun serialize(encoder: Ng.d_2, value: EditionResponse) {
        val descriptor = descriptor
        val compositeEncoder = encoder.c(descriptor)
        val companion = EditionResponse.Companion

        if (compositeEncoder.D(descriptor) || value.topNavigation != null) {
            compositeEncoder.l(descriptor, 0, TopNavigationSerializer, value.topNavigation)
        }

        if (compositeEncoder.D(descriptor) || value.sectionTheme != null) {
            compositeEncoder.l(descriptor, 1, Og.q0_2.a, value.sectionTheme)
        }

        if (compositeEncoder.D(descriptor) || value.nodeMetadata != null) {
            compositeEncoder.l(descriptor, 2, NodeMetadataDtoSerializer, value.nodeMetadata)
        }

        val k = fieldSerializers
        if (compositeEncoder.D(descriptor) || value.analyticsMetadata != null) {
            compositeEncoder.l(descriptor, 3, k[3], value.analyticsMetadata)
        }

        if (compositeEncoder.D(descriptor) || value.cdpMetadata != null) {
            compositeEncoder.l(descriptor, 4, k[4], value.cdpMetadata)
        }

        if (compositeEncoder.D(descriptor) || value.xandrMetadata != null) {
            compositeEncoder.l(descriptor, 5, k[5], value.xandrMetadata)
        }

        // Element 6, named erMetadata in the descriptor, is written from
        // value.eventRelayPageMetadata with the same Pg.C_2.a serializer used to decode it.
        if (compositeEncoder.D(descriptor) || value.eventRelayPageMetadata != null) {
            compositeEncoder.l(descriptor, 6, Pg.C_2.a, value.eventRelayPageMetadata)
        }

        if (compositeEncoder.D(descriptor) || value.message != null) {
            compositeEncoder.l(descriptor, 7, MessageDtoSerializer, value.message)
        }

        // data is compared with De.y_2.a instead of null and written with C instead of l, so it is
        // skipped only when it equals that value and D is false.
        if (compositeEncoder.D(descriptor) || value.data != De.y_2.a) {
            compositeEncoder.C(descriptor, 8, StructureSerializers.listSerializer, value.data)
        }

        if (compositeEncoder.D(descriptor) || value.swipeableContent != null) {
            compositeEncoder.l(descriptor, 9, SwipingContentSerializer, value.swipeableContent)
        }
        compositeEncoder.b(descriptor)
    }
}
