/*
 * A hand-written serializer for SharingMetadata as an object with a required shareUrl at index 0
 * and optional, nullable shareTitle and shareImage at indices 1 and 2. The descriptor,
 * childSerializers and both methods must keep that order. Encoding always writes shareUrl and
 * writes the other two only when they are non-null or the format asks for defaults. Decoding
 * collects whatever keys arrive and rejects input that lacks shareUrl.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.events

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer

@OptIn(InternalSerializationApi::class)
object SharingMetadataSerializer : GeneratedSerializer<SharingMetadata> {
    /**
     * This serial name is also the class name that MissingFieldException reports when shareUrl is
     * absent.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("fi.fenravo.ink.core.webview.model.SharingMetadata") {
        // The only non-optional element: serialize writes it unconditionally and deserialize
        // demands it.
        element("shareUrl", String.serializer().descriptor, isOptional = false)
        element("shareTitle", String.serializer().nullable.descriptor, isOptional = true)
        element("shareImage", String.serializer().nullable.descriptor, isOptional = true)
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer(),
        String.serializer().nullable,
        String.serializer().nullable
    )

    override fun serialize(encoder: Encoder, value: SharingMetadata) {
        val compositeEncoder = encoder.beginStructure(descriptor)
        // encodeStringElement takes a non-null String, so shareUrl is written every time; with no
        // title or image, Json's default settings give {"shareUrl":"u"}.
        compositeEncoder.encodeStringElement(descriptor, 0, value.shareUrl)
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 1) || value.shareTitle != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.shareTitle)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 2) || value.shareImage != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 2, String.serializer(), value.shareImage)
        }
        compositeEncoder.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): SharingMetadata {
        val compositeDecoder = decoder.beginStructure(descriptor)

        // shareUrl is nullable here only to record whether the key arrived; the check comes after
        // the loop.
        var shareUrl: String? = null
        var shareTitle: String? = null
        var shareImage: String? = null
        loop@ while (true) {
            when (val index = compositeDecoder.decodeElementIndex(descriptor)){
                CompositeDecoder.DECODE_DONE -> break@loop
                // A primitive string read; a repeated shareUrl key overwrites the earlier value.
                0 -> shareUrl = compositeDecoder.decodeStringElement(descriptor, index)
                1 -> shareTitle = compositeDecoder.decodeNullableSerializableElement(descriptor, index, String.serializer(), shareTitle)
                2 -> shareImage = compositeDecoder.decodeNullableSerializableElement(descriptor, index, String.serializer(), shareImage)
                else -> throw UnknownFieldException(index)
            }
        }

        compositeDecoder.endStructure(descriptor)
        // A missing shareUrl throws MissingFieldException, naming the field and the descriptor's
        // serial name; an absent title or image just stays null.
        return SharingMetadata(
            shareUrl = shareUrl ?: throw MissingFieldException("shareUrl", descriptor.serialName),
            shareTitle = shareTitle,
            shareImage = shareImage
        )
    }
}
