/*
 * A hand-written kotlinx serializer that maps MediaPlayerMetadataEvent to an object with five
 * keys. Each key matches its property name except googleAnalyticsId, which travels as gaId. The
 * descriptor, childSerializers, serialize and deserialize share one element order: mediaId,
 * mediaType, mediaTitle, gaId and state at indices 0 to 4. Reordering any one of them on its own
 * pairs keys with the wrong values. Every element is optional and nullable, so serialize drops
 * nulls unless the format asks for defaults, and deserialize leaves absent keys null.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.events

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer

/**
 * As a GeneratedSerializer it also exposes childSerializers, whose array has to follow the
 * descriptor's element order.
 */
@OptIn(InternalSerializationApi::class)
object MediaPlayerMetadataSerializer : GeneratedSerializer<MediaPlayerMetadataEvent> {
    /** The state enum's serializer (a Java static, typed here for the nullable wrapper). */
    @Suppress("UNCHECKED_CAST")
    private val stateSerializer = MediaPlayerState.serializer() as KSerializer<MediaPlayerState>

    /**
     * The name passed to each element is the key written and read, and its position is the index
     * that the when branches below rely on.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("mediaPlayerMetadata") {
        element("mediaId", String.serializer().nullable.descriptor, isOptional = true)
        element("mediaType", String.serializer().nullable.descriptor, isOptional = true)
        element("mediaTitle", String.serializer().nullable.descriptor, isOptional = true)
        // Index 3 is keyed gaId, so input {"gaId":"G-1"} decodes to googleAnalyticsId = "G-1", and
        // that property encodes back under gaId.
        element("gaId", String.serializer().nullable.descriptor, isOptional = true)
        element("state", stateSerializer.nullable.descriptor, isOptional = true)
    }

    /**
     * One nullable serializer per element, in descriptor index order 0 to 4.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer().nullable,
        String.serializer().nullable,
        String.serializer().nullable,
        String.serializer().nullable,
        stateSerializer.nullable
    )

    /**
     * Each element is written only when the format wants defaults encoded or the value is
     * non-null. Under Json's default settings, MediaPlayerMetadataEvent(mediaId = "m1") becomes
     * {"mediaId":"m1"} and an all-null event becomes {}.
     */
    override fun serialize(encoder: Encoder, value: MediaPlayerMetadataEvent) {
        val compositeEncoder = encoder.beginStructure(descriptor)
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 0) || value.mediaId != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 0, String.serializer(), value.mediaId)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 1) || value.mediaType != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.mediaType)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 2) || value.mediaTitle != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 2, String.serializer(), value.mediaTitle)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 3) || value.googleAnalyticsId != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 3, String.serializer(), value.googleAnalyticsId)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 4) || value.state != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 4, stateSerializer, value.state)
        }
        // Closes the object after the last element so the encoder can finish the structure.
        compositeEncoder.endStructure(descriptor)
    }

    /**
     * Reads keys in whatever order the input gives them, keeps each in a local, and builds the
     * event only after the structure is closed.
     */
    override fun deserialize(decoder: Decoder): MediaPlayerMetadataEvent {
        val compositeDecoder = decoder.beginStructure(descriptor)

        // Locals start null, so any key missing from the input yields a null property, in line
        // with the descriptor's optional elements.
        var mediaId: String? = null
        var mediaType: String? = null
        var mediaTitle: String? = null
        var gaId: String? = null
        var state: MediaPlayerState? = null
        loop@ while (true) {
            // Each index is the descriptor position of the key just read; a key repeated in the
            // input is decoded again, and the later value replaces the earlier one.
            when (val index = compositeDecoder.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break@loop
                0 -> {
                    mediaId = compositeDecoder.decodeNullableSerializableElement(
                        descriptor,
                        index,
                        String.serializer(),
                        mediaId
                    )
                }
                1 -> {
                    mediaType = compositeDecoder.decodeNullableSerializableElement(
                        descriptor,
                        index,
                        String.serializer(),
                        mediaType
                    )
                }
                2 -> {
                    mediaTitle = compositeDecoder.decodeNullableSerializableElement(
                        descriptor,
                        index,
                        String.serializer(),
                        mediaTitle
                    )
                }
                3 -> {
                    gaId = compositeDecoder.decodeNullableSerializableElement(
                        descriptor,
                        index,
                        String.serializer(),
                        gaId
                    )
                }
                // State uses the enum serializer held in stateSerializer, so the accepted values
                // are that enum's serial names.
                4 -> {
                    state = compositeDecoder.decodeNullableSerializableElement(
                        descriptor,
                        index,
                        stateSerializer,
                        state
                    )
                }

                else -> throw UnknownFieldException(index)
            }
        }

        // endStructure runs before construction so the decoder can consume and check the object's
        // end first.
        compositeDecoder.endStructure(descriptor)
        // The gaId local maps back to googleAnalyticsId here, mirroring index 3 in serialize.
        return MediaPlayerMetadataEvent(
            mediaId = mediaId,
            mediaType = mediaType,
            mediaTitle = mediaTitle,
            googleAnalyticsId = gaId,
            state = state
        )
    }
}
