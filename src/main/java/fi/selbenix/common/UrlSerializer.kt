/*
 * Stores java.net.URL as a single string primitive built from toString. Decoding passes that
 * string to the URL constructor, which throws MalformedURLException on malformed text or an
 * unknown protocol.
 */
package fi.selbenix.common

import java.net.URL
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object UrlSerializer : KSerializer<URL>
{
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("URL", PrimitiveKind.STRING)
    override fun deserialize(decoder: Decoder) = URL(decoder.decodeString())
    override fun serialize(encoder: Encoder, value: URL) = encoder.encodeString(value.toString())
}
