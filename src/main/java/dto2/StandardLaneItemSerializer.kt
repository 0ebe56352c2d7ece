// PluginGeneratedSerialDescriptor is internal to kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package dto2

import kotlinx.datetime.Instant
import kotlinx.datetime.serializers.InstantIso8601Serializer
import app.serial.AnyValueSerializer
import kotlinx.serialization.Contextual
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import app.util.Style
import dto2.StyleSerializer
import dto2.ImageRef
import dto2.Picture
import dto2.PictureSerializer
import dto2.Vignette
import dto2.VignetteDtoSerializer
import app.util.LiveArticleIndicator
import app.util.ItemClickEvent
import dto2.TextBlock
import dto2.EventRelayImpressionMetadata
import app.util.TokenDeliveryTask
import app.util.AdditionalLogo

/**
 * Serializer for StandardLaneItem covering 27 elements. An element's index must be identical in
 * the descriptor, childSerializers, the deserialize branch, the constructor call and the serialize
 * block, so any change has to touch all of them together.
 */
@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object StandardLaneItemSerializer: GeneratedSerializer<StandardLaneItem> {
    /**
     * Only id and itemType are marked required. The other 25 are optional, matching the defaults
     * that serialize compares against before omitting them.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("fi.fenravo.ink.features.common.data.remote.dto.StandardLaneItem", this, 27).apply{
        
        // Index 0, required, read as a plain string, so a successful decode never yields a null
        // id.
        addElement("id", false)
        
        // Index 1, required, decoded with ItemType's own serializer.
        addElement("itemType", false)
        
        // Elements 2 to 17, 19 to 22 and 24 to 26 are nullable and default to null. links at 18
        // and hasVideo at 23 are the non-null exceptions.
        addElement("filters", true)
        
        // Index 3 goes through the StyleSerializer object, so its wire form is whatever that
        // object defines.
        addElement("style", true)
        
        addElement("paidType", true)
        
        addElement("paidIndicator", true)
        
        addElement("url", true)
        
        addElement("title", true)
        
        addElement("titleLabel", true)
        
        addElement("byLine", true)
        
        addElement("category", true)
        
        // displayDate is carried as an ISO-8601 string through InstantIso8601Serializer, not as a
        // numeric timestamp.
        addElement("displayDate", true)
        
        addElement("ingress", true)
        
        addElement("storyLogo", true)
        
        // Indices 14 and 15 likewise go through the PictureSerializer and VignetteDtoSerializer
        // objects rather than companion serializers.
        addElement("picture", true)
        
        addElement("vignette", true)
        
        addElement("liveArticleIndicator", true)
        
        addElement("ingressIFrame", true)
        
        // links holds nested items of this same type, so decoding recurses through this serializer
        // as deep as the input nests.
        addElement("links", true)
        
        addElement("periodFilter", true)
        
        addElement("sectionFilter", true)
        
        addElement("sortOrderFilter", true)
        
        // The wire key is erImpressionMetadata, while the constructor property is
        // eventRelayImpressionMetadata. Renaming the property does not change the key written or
        // read.
        addElement("erImpressionMetadata", true)
        
        // hasVideo is a plain Boolean defaulting to false, so an absent key reads as false.
        addElement("hasVideo", true)
        
        addElement("numberedListOrdinal", true)
        
        addElement("assetMetadata", true)
        
        // Index 26 is the last element, which is why the descriptor is created with size 27. A new
        // element would take index 27 and need that size raised.
        addElement("additionalLogo", true)
    }
    /**
     * Array position equals element index. Position 18 refers back to this object, and positions
     * 3, 14 and 15 use standalone serializer objects.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer(),
        ItemType.serializer(),
        MapSerializer(String.serializer(), AnyValueSerializer).nullable,
        StyleSerializer.nullable,
        String.serializer().nullable,
        PaidIndicatorDto.serializer().nullable,
        String.serializer().nullable,
        String.serializer().nullable,
        ImageRef.serializer().nullable,
        String.serializer().nullable,
        String.serializer().nullable,
        InstantIso8601Serializer.nullable,
        String.serializer().nullable,
        String.serializer().nullable,
        PictureSerializer.nullable,
        VignetteDtoSerializer.nullable,
        LiveArticleIndicator.serializer().nullable,
        ItemClickEvent.serializer().nullable,
        ListSerializer(StandardLaneItemSerializer),
        TextBlock.serializer().nullable,
        TextBlock.serializer().nullable,
        TextBlock.serializer().nullable,
        EventRelayImpressionMetadata.serializer().nullable,
        Boolean.serializer(),
        String.serializer().nullable,
        TokenDeliveryTask.serializer().nullable,
        AdditionalLogo.serializer().nullable
    )
    /**
     * Every local starts at the property's default (null, or false for hasVideo), so absent
     * optional keys need no extra handling after the loop.
     */
    override fun deserialize(decoder: Decoder): StandardLaneItem = decoder.decodeStructure(descriptor) {
        var bitMask0 = 0
        var id: String? = null
        var itemType: ItemType? = null
        var filters: Map<String, @Contextual Any?>? = null
        var style: Style? = null
        var paidType: String? = null
        var paidIndicator: PaidIndicatorDto? = null
        var url: String? = null
        var title: String? = null
        var titleLabel: ImageRef? = null
        var byLine: String? = null
        var category: String? = null
        var displayDate: Instant? = null
        var ingress: String? = null
        var storyLogo: String? = null
        var picture: Picture? = null
        var vignette: Vignette? = null
        var liveArticleIndicator: LiveArticleIndicator? = null
        var ingressIFrame: ItemClickEvent? = null
        // Kept nullable so an absent key can be told apart during decoding; it is replaced by an
        // empty list when the item is built.
        var links: List<StandardLaneItem>? = null
        var periodFilter: TextBlock? = null
        var sectionFilter: TextBlock? = null
        var sortOrderFilter: TextBlock? = null
        var erImpressionMetadata: EventRelayImpressionMetadata? = null
        var hasVideo: Boolean = false
        var numberedListOrdinal: String? = null
        var assetMetadata: TokenDeliveryTask? = null
        var additionalLogo: AdditionalLogo? = null
        // Loops until the format reports DECODE_DONE. An index outside 0 to 26 throws
        // UnknownFieldException, so the format decides whether unknown input keys ever reach this
        // point.
        while(true){
            when(val index = decodeElementIndex(descriptor)){
                // DECODE_DONE marks the end of the object; keys the input never had keep their
                // initial defaults.
                CompositeDecoder.DECODE_DONE -> break
                0 -> {
                    id = decodeStringElement(descriptor, 0)
                    bitMask0 = bitMask0 or 0x1
                }
                1 -> {
                    // Structured values go through decodeSerializableElement with the current
                    // value as previous value, so a duplicated key hands its earlier result to the
                    // serializer.
                    itemType = decodeSerializableElement(descriptor, 1, ItemType.serializer(), itemType)
                    bitMask0 = bitMask0 or 0x2
                }
                2 -> {
                    // Nullable reads accept an explicit null from the input, which leaves the
                    // field null just as an absent key would.
                    filters = decodeNullableSerializableElement(descriptor, 2, MapSerializer(String.serializer(), AnyValueSerializer), filters)
                    bitMask0 = bitMask0 or 0x4
                }
                3 -> {
                    // Decoded by StyleSerializer, the same object childSerializers lists at
                    // position 3.
                    style = decodeNullableSerializableElement(descriptor, 3, StyleSerializer, style)
                    bitMask0 = bitMask0 or 0x8
                }
                4 -> {
                    paidType = decodeNullableSerializableElement(descriptor, 4, String.serializer(), paidType)
                    bitMask0 = bitMask0 or 0x10
                }
                5 -> {
                    paidIndicator = decodeNullableSerializableElement(descriptor, 5, PaidIndicatorDto.serializer(), paidIndicator)
                    bitMask0 = bitMask0 or 0x20
                }
                6 -> {
                    url = decodeNullableSerializableElement(descriptor, 6, String.serializer(), url)
                    bitMask0 = bitMask0 or 0x40
                }
                7 -> {
                    title = decodeNullableSerializableElement(descriptor, 7, String.serializer(), title)
                    bitMask0 = bitMask0 or 0x80
                }
                8 -> {
                    titleLabel = decodeNullableSerializableElement(descriptor, 8, ImageRef.serializer(), titleLabel)
                    bitMask0 = bitMask0 or 0x100
                }
                9 -> {
                    byLine = decodeNullableSerializableElement(descriptor, 9, String.serializer(), byLine)
                    bitMask0 = bitMask0 or 0x200
                }
                10 -> {
                    category = decodeNullableSerializableElement(descriptor, 10, String.serializer(), category)
                    bitMask0 = bitMask0 or 0x400
                }
                11 -> {
                    // Uses the same ISO-8601 serializer as encoding at index 11, so the value must
                    // be an ISO-8601 instant string.
                    displayDate = decodeNullableSerializableElement(descriptor, 11, InstantIso8601Serializer, displayDate)
                    bitMask0 = bitMask0 or 0x800
                }
                12 -> {
                    ingress = decodeNullableSerializableElement(descriptor, 12, String.serializer(), ingress)
                    bitMask0 = bitMask0 or 0x1000
                }
                13 -> {
                    storyLogo = decodeNullableSerializableElement(descriptor, 13, String.serializer(), storyLogo)
                    bitMask0 = bitMask0 or 0x2000
                }
                14 -> {
                    // PictureSerializer here must match the object used at index 14 in serialize
                    // for a round trip to give the same value.
                    picture = decodeNullableSerializableElement(descriptor, 14, PictureSerializer, picture)
                    bitMask0 = bitMask0 or 0x4000
                }
                15 -> {
                    vignette = decodeNullableSerializableElement(descriptor, 15, VignetteDtoSerializer, vignette)
                    bitMask0 = bitMask0 or 0x8000
                }
                16 -> {
                    liveArticleIndicator = decodeNullableSerializableElement(descriptor, 16, LiveArticleIndicator.serializer(), liveArticleIndicator)
                    bitMask0 = bitMask0 or 0x10000
                }
                17 -> {
                    ingressIFrame = decodeNullableSerializableElement(descriptor, 17, ItemClickEvent.serializer(), ingressIFrame)
                    bitMask0 = bitMask0 or 0x20000
                }
                18 -> {
                    // Read with the non-nullable list serializer, unlike its neighbours, and each
                    // entry is decoded recursively by this object.
                    links = decodeSerializableElement(descriptor, 18, ListSerializer(StandardLaneItemSerializer), links)
                    bitMask0 = bitMask0 or 0x40000
                }
                19 -> {
                    periodFilter = decodeNullableSerializableElement(descriptor, 19, TextBlock.serializer(), periodFilter)
                    bitMask0 = bitMask0 or 0x80000
                }
                20 -> {
                    sectionFilter = decodeNullableSerializableElement(descriptor, 20, TextBlock.serializer(), sectionFilter)
                    bitMask0 = bitMask0 or 0x100000
                }
                21 -> {
                    sortOrderFilter = decodeNullableSerializableElement(descriptor, 21, TextBlock.serializer(), sortOrderFilter)
                    bitMask0 = bitMask0 or 0x200000
                }
                22 -> {
                    erImpressionMetadata = decodeNullableSerializableElement(descriptor, 22, EventRelayImpressionMetadata.serializer(), erImpressionMetadata)
                    bitMask0 = bitMask0 or 0x400000
                }
                23 -> {
                    // Overwrites the false default only when the key is present.
                    hasVideo = decodeBooleanElement(descriptor, 23)
                    bitMask0 = bitMask0 or 0x800000
                }
                24 -> {
                    // numberedListOrdinal is kept as a string, not parsed as a number.
                    numberedListOrdinal = decodeNullableSerializableElement(descriptor, 24, String.serializer(), numberedListOrdinal)
                    bitMask0 = bitMask0 or 0x1000000
                }
                25 -> {
                    assetMetadata = decodeNullableSerializableElement(descriptor, 25, TokenDeliveryTask.serializer(), assetMetadata)
                    bitMask0 = bitMask0 or 0x2000000
                }
                26 -> {
                    // Last branch; a new element needs a branch with its own index here and a
                    // matching local above.
                    additionalLogo = decodeNullableSerializableElement(descriptor, 26, AdditionalLogo.serializer(), additionalLogo)
                    bitMask0 = bitMask0 or 0x4000000
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // Only id and itemType can fail with MissingFieldException; every other field falls back
        // to its default. For example, input with just id and itemType yields an empty links list,
        // hasVideo false and every other field null.
        StandardLaneItem(
            id = id ?: throw MissingFieldException("id", descriptor.serialName),
            itemType = itemType ?: throw MissingFieldException("itemType", descriptor.serialName),
            filters = filters,
            style = style,
            paidType = paidType,
            paidIndicator = paidIndicator,
            url = url,
            title = title,
            titleLabel = titleLabel,
            byLine = byLine,
            category = category,
            displayDate = displayDate,
            ingress = ingress,
            storyLogo = storyLogo,
            picture = picture,
            vignette = vignette,
            liveArticleIndicator = liveArticleIndicator,
            ingressIFrame = ingressIFrame,
            links = links ?: emptyList(),
            periodFilter = periodFilter,
            sectionFilter = sectionFilter,
            sortOrderFilter = sortOrderFilter,
            eventRelayImpressionMetadata = erImpressionMetadata,
            hasVideo = hasVideo,
            numberedListOrdinal = numberedListOrdinal,
            assetMetadata = assetMetadata,
            additionalLogo = additionalLogo
        )
    }
    /**
     * Writes id and itemType unconditionally, then writes each optional element only when it
     * differs from its default or when shouldEncodeElementDefault reports that defaults must be
     * written.
     */
    override fun serialize(encoder: Encoder, value: StandardLaneItem): Unit = encoder.encodeStructure(descriptor)
    {
        encodeStringElement(descriptor, 0, value.id)
        encodeSerializableElement(descriptor, 1, ItemType.serializer(), value.itemType)
        // Same pattern for every nullable element below: a null value is omitted, and decoding the
        // output restores that null through the default.
        if (shouldEncodeElementDefault(descriptor, 2) || value.filters != null) {
            encodeNullableSerializableElement(descriptor, 2, MapSerializer(String.serializer(), AnyValueSerializer), value.filters)
        }
        if (shouldEncodeElementDefault(descriptor, 3) || value.style != null) {
            // Written with StyleSerializer, mirroring the read at index 3.
            encodeNullableSerializableElement(descriptor, 3, StyleSerializer, value.style)
        }
        if (shouldEncodeElementDefault(descriptor, 4) || value.paidType != null) {
            encodeNullableSerializableElement(descriptor, 4, String.serializer(), value.paidType)
        }
        if (shouldEncodeElementDefault(descriptor, 5) || value.paidIndicator != null) {
            encodeNullableSerializableElement(descriptor, 5, PaidIndicatorDto.serializer(), value.paidIndicator)
        }
        if (shouldEncodeElementDefault(descriptor, 6) || value.url != null) {
            encodeNullableSerializableElement(descriptor, 6, String.serializer(), value.url)
        }
        if (shouldEncodeElementDefault(descriptor, 7) || value.title != null) {
            encodeNullableSerializableElement(descriptor, 7, String.serializer(), value.title)
        }
        if (shouldEncodeElementDefault(descriptor, 8) || value.titleLabel != null) {
            encodeNullableSerializableElement(descriptor, 8, ImageRef.serializer(), value.titleLabel)
        }
        if (shouldEncodeElementDefault(descriptor, 9) || value.byLine != null) {
            encodeNullableSerializableElement(descriptor, 9, String.serializer(), value.byLine)
        }
        if (shouldEncodeElementDefault(descriptor, 10) || value.category != null) {
            encodeNullableSerializableElement(descriptor, 10, String.serializer(), value.category)
        }
        if (shouldEncodeElementDefault(descriptor, 11) || value.displayDate != null) {
            // Written back through the ISO-8601 serializer used for reading, keeping the round
            // trip symmetric.
            encodeNullableSerializableElement(descriptor, 11, InstantIso8601Serializer, value.displayDate)
        }
        if (shouldEncodeElementDefault(descriptor, 12) || value.ingress != null) {
            encodeNullableSerializableElement(descriptor, 12, String.serializer(), value.ingress)
        }
        if (shouldEncodeElementDefault(descriptor, 13) || value.storyLogo != null) {
            encodeNullableSerializableElement(descriptor, 13, String.serializer(), value.storyLogo)
        }
        if (shouldEncodeElementDefault(descriptor, 14) || value.picture != null) {
            // Uses PictureSerializer, the same object as the read at index 14.
            encodeNullableSerializableElement(descriptor, 14, PictureSerializer, value.picture)
        }
        if (shouldEncodeElementDefault(descriptor, 15) || value.vignette != null) {
            encodeNullableSerializableElement(descriptor, 15, VignetteDtoSerializer, value.vignette)
        }
        if (shouldEncodeElementDefault(descriptor, 16) || value.liveArticleIndicator != null) {
            encodeNullableSerializableElement(descriptor, 16, LiveArticleIndicator.serializer(), value.liveArticleIndicator)
        }
        if (shouldEncodeElementDefault(descriptor, 17) || value.ingressIFrame != null) {
            encodeNullableSerializableElement(descriptor, 17, ItemClickEvent.serializer(), value.ingressIFrame)
        }
        // Compared by list equality, so any empty list is omitted and decodes back to an empty
        // list. A non-empty list is written with each entry serialized recursively by this object.
        if (shouldEncodeElementDefault(descriptor, 18) || value.links != emptyList<StandardLaneItem>()) {
            encodeSerializableElement(descriptor, 18, ListSerializer(StandardLaneItemSerializer), value.links)
        }
        if (shouldEncodeElementDefault(descriptor, 19) || value.periodFilter != null) {
            encodeNullableSerializableElement(descriptor, 19, TextBlock.serializer(), value.periodFilter)
        }
        if (shouldEncodeElementDefault(descriptor, 20) || value.sectionFilter != null) {
            encodeNullableSerializableElement(descriptor, 20, TextBlock.serializer(), value.sectionFilter)
        }
        if (shouldEncodeElementDefault(descriptor, 21) || value.sortOrderFilter != null) {
            encodeNullableSerializableElement(descriptor, 21, TextBlock.serializer(), value.sortOrderFilter)
        }
        // Read from eventRelayImpressionMetadata but written under the erImpressionMetadata key at
        // index 22.
        if (shouldEncodeElementDefault(descriptor, 22) || value.eventRelayImpressionMetadata != null) {
            encodeNullableSerializableElement(descriptor, 22, EventRelayImpressionMetadata.serializer(), value.eventRelayImpressionMetadata)
        }
        // For example, hasVideo true is written as element 23, while false is left out and comes
        // back as false on decode.
        if (shouldEncodeElementDefault(descriptor, 23) || value.hasVideo != false) {
            encodeBooleanElement(descriptor, 23, value.hasVideo)
        }
        // numberedListOrdinal is written as a string, matching how it is read at index 24.
        if (shouldEncodeElementDefault(descriptor, 24) || value.numberedListOrdinal != null) {
            encodeNullableSerializableElement(descriptor, 24, String.serializer(), value.numberedListOrdinal)
        }
        if (shouldEncodeElementDefault(descriptor, 25) || value.assetMetadata != null) {
            encodeNullableSerializableElement(descriptor, 25, TokenDeliveryTask.serializer(), value.assetMetadata)
        }
        if (shouldEncodeElementDefault(descriptor, 26) || value.additionalLogo != null) {
            // Index 26 is the final element; a new element needs its own conditional write after
            // this one, using its default in the comparison.
            encodeNullableSerializableElement(descriptor, 26, AdditionalLogo.serializer(), value.additionalLogo)
        }
    }
}
