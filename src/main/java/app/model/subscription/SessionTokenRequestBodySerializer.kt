/*
 * Serializes SessionTokenRequestBody as a structure with one required string. It is written under
 * the key oauthAccessToken, although the property is accessToken. Decoding accepts the field in
 * any position and rejects input that lacks it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.model.subscription

import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure

object SessionTokenRequestBodySerializer : KSerializer<SessionTokenRequestBody> {

    override val descriptor: SerialDescriptor = buildClassSerialDescriptor(
        serialName = "fi.fenravo.ink.core.usersession.data.model.SessionTokenRequestBody"
    ) {
        // Index 0 is the only element, which is why deserialize maps 0 and treats every other
        // index as unknown.
        element<String>("oauthAccessToken", isOptional = false)
    }

    override fun deserialize(decoder: Decoder): SessionTokenRequestBody {
        return decoder.decodeStructure(descriptor) {
            var oauthAccessToken: String? = null
            while (true) {
                when (val elementIndex = decodeElementIndex(descriptor)) {
                    0 -> oauthAccessToken = decodeStringElement(descriptor, elementIndex)
                    CompositeDecoder.DECODE_DONE -> break
                    else -> throw UnknownFieldException(elementIndex)
                }
            }
            // Input without the key, such as an empty object, reaches here with null and throws
            // MissingFieldException naming oauthAccessToken and this serial name.
            SessionTokenRequestBody(
                accessToken = oauthAccessToken
                    ?: throw MissingFieldException("oauthAccessToken", descriptor.serialName),
            )
        }
    }

    override fun serialize(encoder: Encoder, value: SessionTokenRequestBody) {
        encoder.encodeStructure(descriptor) {
            // Always written, since the token is non-null and has no default.
            encodeStringElement(descriptor, 0, value.accessToken)
        }
    }
}
