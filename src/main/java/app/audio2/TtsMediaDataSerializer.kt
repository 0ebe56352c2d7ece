// StringSerializer and EMPTY_SERIALIZER_ARRAY are internal to kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.audio2

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.EMPTY_SERIALIZER_ARRAY
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

@OptIn(InternalSerializationApi::class)
object TtsMediaDataSerializer : GeneratedSerializer<MediaMeta> {
    /**
     * Declares 18 element names in a fixed order, so each name's index is its position, from 0 for
     * author to 17 for ad_tags. childSerializers, serialize, deserialize and the flag bits all
     * rely on that order, so moving or inserting an element shifts every one of them. Every
     * element is marked optional, so input may leave any of them out.
     */
    override val descriptor: PluginGeneratedSerialDescriptor = PluginGeneratedSerialDescriptor("fi.fenravo.ink.core.audioplayer.model.TtsMediaData", this, 18).apply {
        addElement("author", isOptional = true)
        addElement("title", isOptional = true)
        addElement("description", isOptional = true)
        addElement("assetId", isOptional = true)
        addElement("uuid", isOptional = true)
        addElement("storylogo", isOptional = true)
        addElement("cover_url", isOptional = true)
        addElement("audio_url", isOptional = true)
        addElement("publication_date", isOptional = true)
        addElement("last_modified", isOptional = true)
        addElement("audio_duration", isOptional = true)
        addElement("audio_length", isOptional = true)
        addElement("kind", isOptional = true)
        addElement("source_type", isOptional = true)
        addElement("series_title", isOptional = true)
        addElement("series_guid", isOptional = true)
        addElement("analytics_data", isOptional = true)
        addElement("ad_tags", isOptional = true)
    }

    /**
     * Returns one serializer per descriptor index, in descriptor order. Indices 0 to 15 use the
     * non-null String serializer, so those values can never be null on the wire. Indices 16 and 17
     * take MediaMeta.serializers entries wrapped as nullable, because analyticsData and adTags may
     * be null.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val serializers = MediaMeta.serializers
        // Both lookups index MediaMeta.serializers by descriptor position, so that array must keep
        // analyticsData at 16 and adTags at 17.
        val analyticsDataSerializer = serializers[16].nullable
        val adTagsSerializer = serializers[17].nullable
        return arrayOf<KSerializer<*>>(
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            analyticsDataSerializer,
            adTagsSerializer,
        )
    }

    /**
     * Writes each element only when the format asks for defaults or the value differs from its
     * default. The default is the empty string for indices 0 to 15 and null for 16 and 17. For
     * example, with defaults not encoded, an author of "" is skipped, while a title of "News" is
     * written at index 1.
     */
    override fun serialize(encoder: Encoder, value: MediaMeta) {
        encoder.beginStructure(descriptor).run {
            if (shouldEncodeElementDefault(descriptor, 0) || value.author != "") {
                encodeStringElement(descriptor, 0, value.author)
            }
            if (shouldEncodeElementDefault(descriptor, 1) || value.title != "") {
                encodeStringElement(descriptor, 1, value.title)
            }
            if (shouldEncodeElementDefault(descriptor, 2) || value.description != "") {
                encodeStringElement(descriptor, 2, value.description)
            }
            if (shouldEncodeElementDefault(descriptor, 3) || value.assetId != "") {
                encodeStringElement(descriptor, 3, value.assetId)
            }
            if (shouldEncodeElementDefault(descriptor, 4) || value.uuid != "") {
                encodeStringElement(descriptor, 4, value.uuid)
            }
            if (shouldEncodeElementDefault(descriptor, 5) || value.storylogo != "") {
                encodeStringElement(descriptor, 5, value.storylogo)
            }
            if (shouldEncodeElementDefault(descriptor, 6) || value.coverUrl != "") {
                encodeStringElement(descriptor, 6, value.coverUrl)
            }
            if (shouldEncodeElementDefault(descriptor, 7) || value.audioUrl != "") {
                encodeStringElement(descriptor, 7, value.audioUrl)
            }
            if (shouldEncodeElementDefault(descriptor, 8) || value.publicationDate != "") {
                encodeStringElement(descriptor, 8, value.publicationDate)
            }
            if (shouldEncodeElementDefault(descriptor, 9) || value.lastModified != "") {
                encodeStringElement(descriptor, 9, value.lastModified)
            }
            if (shouldEncodeElementDefault(descriptor, 10) || value.audioDuration != "") {
                encodeStringElement(descriptor, 10, value.audioDuration)
            }
            if (shouldEncodeElementDefault(descriptor, 11) || value.audioLength != "") {
                encodeStringElement(descriptor, 11, value.audioLength)
            }
            if (shouldEncodeElementDefault(descriptor, 12) || value.kind != "") {
                encodeStringElement(descriptor, 12, value.kind)
            }
            if (shouldEncodeElementDefault(descriptor, 13) || value.sourceType != "") {
                encodeStringElement(descriptor, 13, value.sourceType)
            }
            if (shouldEncodeElementDefault(descriptor, 14) || value.seriesTitle != "") {
                encodeStringElement(descriptor, 14, value.seriesTitle)
            }
            if (shouldEncodeElementDefault(descriptor, 15) || value.seriesGuid != "") {
                encodeStringElement(descriptor, 15, value.seriesGuid)
            }
            if (shouldEncodeElementDefault(descriptor, 16) || value.analyticsData != null) {
                // This is reached with null only when the format encodes defaults, and
                // encodeNullableSerializableElement then writes the null itself, so the unwrapped
                // serializer from MediaMeta.serializers is enough.
                encodeNullableSerializableElement(descriptor, 16, MediaMeta.serializers[16], value.analyticsData)
            }
            // The same rule as index 16 applies: adTags is written when non-null, or as null when
            // defaults are encoded.
            if (shouldEncodeElementDefault(descriptor, 17) || value.adTags != null) {
                encodeNullableSerializableElement(descriptor, 17, MediaMeta.serializers[17], value.adTags)
            }
            // endStructure has to follow the last element so the encoder can close the structure
            // it opened.
            endStructure(descriptor)
        }
    }

    /**
     * MediaMeta takes no type parameters here, so there are no parameter serializers.
     */
    override fun typeParametersSerializers(): Array<KSerializer<*>> = EMPTY_SERIALIZER_ARRAY

    override fun deserialize(decoder: Decoder): MediaMeta {
        // Bit i is set once element i has been read, that is, 1 shl i: author sets 1, seriesGuid
        // sets 32768 and adTags sets 0x20000. Reading all 18 elements gives 0x3FFFF.
        var flag = 0
        var isAll = true
        // Each local stays null until its element is read, so an element absent from the input
        // reaches the MediaMeta constructor as null with its flag bit clear.
        var author: String? = null
        var title: String? = null
        var description: String? = null
        var assetId: String? = null
        var uuid: String? = null
        var storylogo: String? = null
        var coverUrl: String? = null
        var audioUrl: String? = null
        var publicationDate: String? = null
        var lastModified: String? = null
        var audioDuration: String? = null
        var audioLength: String? = null
        var kind: String? = null
        var sourceType: String? = null
        var seriesTitle: String? = null
        var seriesGuid: String? = null
        var analyticsData: Map<String, String>? = null
        var adTags: Map<String, String>? = null

        decoder.beginStructure(descriptor).run {
            // Reads elements in whatever order the format yields them, until decodeElementIndex
            // returns -1, the done marker and the only way out of the loop. Any other index
            // outside 0 to 17, negative ones included, throws UnknownFieldException.
            while(isAll) {
                when(val index = decodeElementIndex(descriptor)) {
                    -1 -> isAll = false
                    0 -> {
                        flag = flag or 1
                        // A repeated key overwrites the earlier value, and its bit is simply set
                        // again.
                        author = decodeStringElement(descriptor, 0)
                    }
                    1 -> {
                        flag = flag or 2
                        title = decodeStringElement(descriptor, 1)
                    }
                    2 -> {
                        flag = flag or 4
                        description = decodeStringElement(descriptor, 2)
                    }
                    3 -> {
                        flag = flag or 8
                        assetId = decodeStringElement(descriptor, 3)
                    }
                    4 -> {
                        flag = flag or 16
                        uuid = decodeStringElement(descriptor, 4)
                    }
                    5 -> {
                        flag = flag or 32
                        storylogo = decodeStringElement(descriptor, 5)
                    }
                    6 -> {
                        flag = flag or 64
                        coverUrl = decodeStringElement(descriptor, 6)
                    }
                    7 -> {
                        flag = flag or 128
                        audioUrl = decodeStringElement(descriptor, 7)
                    }
                    8 -> {
                        flag = flag or 256
                        publicationDate = decodeStringElement(descriptor, 8)
                    }
                    9 -> {
                        flag = flag or 512
                        lastModified = decodeStringElement(descriptor, 9)
                    }
                    10 -> {
                        flag = flag or 1024
                        audioDuration = decodeStringElement(descriptor, 10)
                    }
                    11 -> {
                        flag = flag or 2048
                        audioLength = decodeStringElement(descriptor, 11)
                    }
                    12 -> {
                        flag = flag or 4096
                        kind = decodeStringElement(descriptor, 12)
                    }
                    13 -> {
                        flag = flag or 8192
                        sourceType = decodeStringElement(descriptor, 13)
                    }
                    14 -> {
                        flag = flag or 16384
                        seriesTitle = decodeStringElement(descriptor, 14)
                    }
                    15 -> {
                        flag = flag or 32768
                        seriesGuid = decodeStringElement(descriptor, 15)
                    }
                    16 -> {
                        flag = flag or 65536
                        // The current analyticsData is passed in as the previous value, so on a
                        // repeated key the decoder sees what was read before. A null in the input
                        // stores null but still sets bit 16.
                        analyticsData = decodeNullableSerializableElement(descriptor, 16, MediaMeta.serializers[16], analyticsData)
                    }
                    17 -> {
                        flag = flag or 0x20000
                        // 0x20000 is 1 shl 17, the bit for adTags.
                        adTags = decodeNullableSerializableElement(descriptor, 17, MediaMeta.serializers[17], adTags)
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
            // Closes the structure only after the done marker, before the object is built.
            endStructure(descriptor)
        }
        // The arguments are the flag followed by the 18 locals in descriptor order. Swapping two
        // String arguments would still compile but would mix up the fields.
        return MediaMeta(flag, author, title, description, assetId, uuid, storylogo, coverUrl, audioUrl, publicationDate,
            lastModified, audioDuration, audioLength, kind, sourceType, seriesTitle, seriesGuid, analyticsData, adTags)
    }

}
