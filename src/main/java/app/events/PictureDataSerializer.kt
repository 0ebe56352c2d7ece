/*
 * Serializes PictureData as a structure of three optional nullable strings: url, caption and
 * photographer, at indices 0 to 2. Each field is written only when it is non-null or when the
 * format asks for defaults. In deserialize every local starts at null, so a missing key and an
 * explicit null both decode to null. The index in each encode call, the when branch that decodes
 * it and the childSerializers position must all name the same field.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.events

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder.Companion.DECODE_DONE
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.KSerializer

@OptIn(InternalSerializationApi::class)
object PictureDataSerializer : GeneratedSerializer<PictureData> {
    override fun serialize(encoder: Encoder, value: PictureData) {
        val composite = encoder.beginStructure(descriptor)
        // For example, PictureData(url = "a") writes only url, leaving caption and photographer
        // out of the output.
        if (composite.shouldEncodeElementDefault(descriptor, 0) || value.url != null) {
            composite.encodeNullableSerializableElement(descriptor, 0, StringSerializer, value.url)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 1) || value.caption != null) {
            composite.encodeNullableSerializableElement(descriptor, 1, StringSerializer, value.caption)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 2) || value.photographer != null) {
            composite.encodeNullableSerializableElement(descriptor, 2, StringSerializer, value.photographer)
        }
        composite.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): PictureData {
        var url: String? = null
        var caption: String? = null
        var photographer: String? = null
        val composite = decoder.beginStructure(descriptor)
        var shouldDecode = true
        while (shouldDecode) {
            // Keys are decoded in whatever order they arrive, and any other index the decoder
            // reports throws UnknownFieldException.
            when (val index = composite.decodeElementIndex(descriptor)) {
                DECODE_DONE -> shouldDecode = false
                0 -> url = composite.decodeNullableSerializableElement(descriptor, index, StringSerializer, url)
                1 -> caption = composite.decodeNullableSerializableElement(descriptor, index, StringSerializer, caption)
                2 -> photographer = composite.decodeNullableSerializableElement(descriptor, index, StringSerializer, photographer)
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        return PictureData(url = url, caption = caption, photographer = photographer)
    }

    /**
     * All three elements are optional, so an empty structure decodes to PictureData(null, null,
     * null) without a missing-field error.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("fi.fenravo.ink.core.webview.model.PictureData",this,3).apply {
        addElement(name = "url", isOptional = true)
        addElement(name = "caption", isOptional = true)
        addElement(name = "photographer", isOptional = true)
    }

    /**
     * Each entry is nullable because null values are written whenever defaults are encoded.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(StringSerializer.nullable, StringSerializer.nullable, StringSerializer.nullable)
    }
}
