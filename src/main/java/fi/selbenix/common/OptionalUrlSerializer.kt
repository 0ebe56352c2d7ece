/*
 * Decoding turns the read string through ifNotNullOrBlank and then URL's constructor, and encoding
 * writes the URL's toString, or null.
 */
package fi.selbenix.common

import fi.selbenix.common.extensions.ifNotNullOrBlank
import java.net.URL
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.nullable
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * An optional URL stored as its string form: a null, blank or malformed string decodes to null
 * (logged), as UrlParser does for Gson.
 */
internal object OptionalUrlSerializer : KSerializer<URL?> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("OptionalURL", PrimitiveKind.STRING).nullable

    override fun deserialize(decoder: Decoder): URL? {
        val string = (if (decoder.decodeNotNullMark()) decoder.decodeString() else decoder.decodeNull())
            .ifNotNullOrBlank() ?: return null
        return try {
            URL(string)
        } catch (e: Exception) {
            Log.error(e)
            null
        }
    }

    override fun serialize(encoder: Encoder, value: URL?) {
        if (value == null) encoder.encodeNull() else encoder.encodeString(value.toString())
    }
}
