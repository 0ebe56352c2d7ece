/*
 * Converts MediaPlayerEventData to and from kotlinx.serialization formats as eleven indexed
 * elements: the required playback state and ten optional fields for ids, URLs, title, thumbnail,
 * timing, speed and live flag. childSerializers, deserialize and serialize share the descriptor's
 * index order. The serializer for state comes from MediaPlayerEventData.childSerializers at index
 * 0. Decoding collects each value plus a bit mask of the indices read, then passes both to the
 * MediaPlayerEventData constructor. Encoding always writes state, and writes each optional element
 * only when it differs from the value serialize compares it with or when the encoder asks for
 * defaults.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.events

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object MediaPlayerEventDataSerializer : GeneratedSerializer<MediaPlayerEventData> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor(
            "fi.fenravo.ink.core.webview.model.MediaPlayerEventData",
            this,
            11
        ).apply {
            // state is the only element marked required; all ten after it are optional.
            addElement("state", false)
            addElement("assetId", true)
            addElement("mediaId", true)
            addElement("mediaUrl", true)
            addElement("mediaType", true)
            addElement("mediaTitle", true)
            addElement("thumbnailUrl", true)
            addElement("currentTime", true)
            addElement("duration", true)
            addElement("playbackSpeed", true)
            addElement("isLive", true)
        }

    /**
     * The returned array is ordered by element index, 0 to 10.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val nullable: KSerializer<String?> = String.serializer().nullable
        // One nullable serializer instance is shared per type: strings for indices 1 to 6, doubles
        // for 7 to 9, and the boolean for 10.
        val nullable2: KSerializer<Double?> = Double.serializer().nullable
        val nullable3: KSerializer<Boolean?> = Boolean.serializer().nullable
        // Index 0 reuses the companion's serializer, so decoding and encoding state go through
        // that same entry.
        val kSerializerArr: Array<KSerializer<*>> =
            MediaPlayerEventData.childSerializers
        return arrayOf(
            kSerializerArr[0],
            nullable,
            nullable,
            nullable,
            nullable,
            nullable,
            nullable,
            nullable2,
            nullable2,
            nullable2,
            nullable3
        )
    }

    /**
     * Decodes in whatever order the decoder reports indices. A repeated index overwrites the
     * earlier value for that field.
     */
    override fun deserialize(decoder: Decoder): MediaPlayerEventData {
        val descriptor = this.descriptor
        val beginStructure = decoder.beginStructure(descriptor)
        // The same companion array is read here as in childSerializers and serialize, so all three
        // agree on the state serializer.
        val kSerializerArr: Array<KSerializer<*>> = MediaPlayerEventData.childSerializers
        var mediaPlayerState: MediaPlayerState? = null
        var str: String? = null
        var str2: String? = null
        var str3: String? = null
        var str4: String? = null
        var str5: String? = null
        var str6: String? = null
        var d: Double? = null
        var d2: Double? = null
        var d3: Double? = null
        var bool: Boolean? = null
        // Bit n of this mask, value 1 shl n, records that index n was read. For example, input
        // holding state and duration gives 1 or 256 = 257.
        var i = 0
        var z = true
        while (z) {
            // -1 ends the loop. Any index outside 0 to 10 falls to the else branch and throws.
            val decodeElementIndex = beginStructure.decodeElementIndex(descriptor)
            when (decodeElementIndex) {
                -1 -> {
                    z = false
                }

                0 -> {
                    // The unchecked cast relies on companion entry 0 being a serializer for
                    // MediaPlayerState.
                    @Suppress("UNCHECKED_CAST")
                    mediaPlayerState = beginStructure.decodeSerializableElement(
                        descriptor,
                        0,
                        kSerializerArr[0] as KSerializer<MediaPlayerState>,
                        mediaPlayerState
                    )
                    i = i or 1
                }

                1 -> {
                    // Each optional string is decoded as nullable, so a JSON null and an absent
                    // key both leave the field null, while the mask bit shows which case happened.
                    str = beginStructure.decodeNullableSerializableElement(
                        descriptor,
                        1,
                        String.serializer(),
                        str
                    )
                    i = i or 2
                }

                2 -> {
                    str2 = beginStructure.decodeNullableSerializableElement(
                        descriptor,
                        2,
                        String.serializer(),
                        str2
                    )
                    i = i or 4
                }

                3 -> {
                    str3 = beginStructure.decodeNullableSerializableElement(
                        descriptor,
                        3,
                        String.serializer(),
                        str3
                    )
                    i = i or 8
                }

                4 -> {
                    str4 = beginStructure.decodeNullableSerializableElement(
                        descriptor,
                        4,
                        String.serializer(),
                        str4
                    )
                    i = i or 16
                }

                5 -> {
                    str5 = beginStructure.decodeNullableSerializableElement(
                        descriptor,
                        5,
                        String.serializer(),
                        str5
                    )
                    i = i or 32
                }

                6 -> {
                    str6 = beginStructure.decodeNullableSerializableElement(
                        descriptor,
                        6,
                        String.serializer(),
                        str6
                    )
                    i = i or 64
                }

                // The numeric fields are nullable too. A JSON null yields null, not the 0.0 or 1.0
                // that serialize treats as the default.
                7 -> {
                    d = beginStructure.decodeNullableSerializableElement(
                        descriptor,
                        7,
                        Double.serializer(),
                        d
                    )
                    i = i or 128
                }

                8 -> {
                    d2 = beginStructure.decodeNullableSerializableElement(
                        descriptor,
                        8,
                        Double.serializer(),
                        d2
                    )
                    i = i or 256
                }

                9 -> {
                    d3 = beginStructure.decodeNullableSerializableElement(
                        descriptor,
                        9,
                        Double.serializer(),
                        d3
                    )
                    i = i or 512
                }

                // isLive is decoded as a nullable Boolean and sets bit 1024.
                10 -> {
                    bool = beginStructure.decodeNullableSerializableElement(
                        descriptor,
                        10,
                        Boolean.serializer(),
                        bool
                    )
                    i = i or 1024
                }

                else -> throw UnknownFieldException(decodeElementIndex)
            }
        }
        // No mask check happens in this method. i goes to the constructor as its first argument.
        beginStructure.endStructure(descriptor)
        // After the mask, the arguments follow element order 0 to 10.
        return MediaPlayerEventData(
            i, mediaPlayerState, str, str2, str3, str4, str5, str6,
            d, d2, d3, bool
        )
    }

    override fun serialize(encoder: Encoder, mediaPlayerEventData: MediaPlayerEventData) {
        val descriptor = this.descriptor
        val beginStructure = encoder.beginStructure(descriptor)
        // state is written on every call, because its element is not optional.
        @Suppress("UNCHECKED_CAST")
        beginStructure.encodeSerializableElement(
            descriptor,
            0,
            MediaPlayerEventData.childSerializers[0] as KSerializer<MediaPlayerState>,
            mediaPlayerEventData.state
        )
        // The six string fields are written only when non-null, unless the encoder requests
        // defaults.
        if (beginStructure.shouldEncodeElementDefault(
                descriptor,
                1
            ) || mediaPlayerEventData.assetId != null
        ) {
            beginStructure.encodeNullableSerializableElement(
                descriptor,
                1,
                String.serializer(),
                mediaPlayerEventData.assetId
            )
        }
        if (beginStructure.shouldEncodeElementDefault(
                descriptor,
                2
            ) || mediaPlayerEventData.mediaId != null
        ) {
            beginStructure.encodeNullableSerializableElement(
                descriptor,
                2,
                String.serializer(),
                mediaPlayerEventData.mediaId
            )
        }
        if (beginStructure.shouldEncodeElementDefault(
                descriptor,
                3
            ) || mediaPlayerEventData.mediaUrl != null
        ) {
            beginStructure.encodeNullableSerializableElement(
                descriptor,
                3,
                String.serializer(),
                mediaPlayerEventData.mediaUrl
            )
        }
        if (beginStructure.shouldEncodeElementDefault(
                descriptor,
                4
            ) || mediaPlayerEventData.mediaType != null
        ) {
            beginStructure.encodeNullableSerializableElement(
                descriptor,
                4,
                String.serializer(),
                mediaPlayerEventData.mediaType
            )
        }
        if (beginStructure.shouldEncodeElementDefault(
                descriptor,
                5
            ) || mediaPlayerEventData.mediaTitle != null
        ) {
            beginStructure.encodeNullableSerializableElement(
                descriptor,
                5,
                String.serializer(),
                mediaPlayerEventData.mediaTitle
            )
        }
        if (beginStructure.shouldEncodeElementDefault(
                descriptor,
                6
            ) || mediaPlayerEventData.thumbnailUrl != null
        ) {
            beginStructure.encodeNullableSerializableElement(
                descriptor,
                6,
                String.serializer(),
                mediaPlayerEventData.thumbnailUrl
            )
        }
        // currentTime and duration are compared with 0.0. A value of 0.0 is omitted. Any other
        // value is written, and so is null, because null != 0.0 is true, so null goes out as an
        // explicit null.
        if (beginStructure.shouldEncodeElementDefault(
                descriptor,
                7
            ) || mediaPlayerEventData.currentTime != 0.0
        ) {
            beginStructure.encodeNullableSerializableElement(
                descriptor,
                7,
                Double.serializer(),
                mediaPlayerEventData.currentTime
            )
        }
        if (beginStructure.shouldEncodeElementDefault(
                descriptor,
                8
            ) || mediaPlayerEventData.duration != 0.0
        ) {
            beginStructure.encodeNullableSerializableElement(
                descriptor,
                8,
                Double.serializer(),
                mediaPlayerEventData.duration
            )
        }
        // playbackSpeed is compared with 1.0. With defaults off, 1.0 is skipped, while 1.5 or null
        // is written.
        if (beginStructure.shouldEncodeElementDefault(
                descriptor,
                9
            ) || mediaPlayerEventData.playbackSpeed != 1.0
        ) {
            beginStructure.encodeNullableSerializableElement(
                descriptor,
                9,
                Double.serializer(),
                mediaPlayerEventData.playbackSpeed
            )
        }
        // isLive is skipped only when it equals false; both true and null are written.
        if (beginStructure.shouldEncodeElementDefault(
                descriptor,
                10
            ) || mediaPlayerEventData.isLive != false
        ) {
            beginStructure.encodeNullableSerializableElement(
                descriptor,
                10,
                Boolean.serializer(),
                mediaPlayerEventData.isLive
            )
        }
        // endStructure closes the object opened by beginStructure and must come after the last
        // element.
        beginStructure.endStructure(descriptor)
    }

    /**
     * MediaPlayerEventData has no type parameters, so the array is empty.
     */
    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return emptyArray()
    }
}
