/*
 * Serializes SessionTokenResponse with three optional elements and fills gaps on decode instead of
 * failing: a missing token becomes an empty string, and a missing receipt time becomes the current
 * UTC epoch second. On encode, the token is written only when non-empty and the ceId only when
 * non-null, unless the format asks for defaults. The receipt time is always written. Element
 * indices 0 to 2 follow the descriptor's order and are shared by both methods.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.model.subscription

import java.time.Clock
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure

object SessionTokenResponseSerializer : KSerializer<SessionTokenResponse> {

    override val descriptor: SerialDescriptor = buildClassSerialDescriptor(
        serialName = "fi.fenravo.ink.core.usersession.data.model.SessionTokenResponse"
    ) {
        // The token travels under the key sndpSessionToken, while its property is sessionToken.
        element<String>("sndpSessionToken", isOptional = true)
        element<Long>("receivedAtSeconds", isOptional = true)
        element<String?>("ceId", isOptional = true)
    }

    override fun deserialize(decoder: Decoder): SessionTokenResponse {
        return decoder.decodeStructure(descriptor) {
            var sessionToken: String? = null
            var receivedAtSeconds: Long? = null
            var ceId: String? = null
            while (true) {
                when (val elementIndex = decodeElementIndex(descriptor)) {
                    0 -> sessionToken = decodeStringElement(descriptor, elementIndex)
                    1 -> receivedAtSeconds = decodeLongElement(descriptor, elementIndex)
                    2 -> ceId = decodeNullableSerializableElement(
                        descriptor = descriptor,
                        index = elementIndex,
                        deserializer = String.serializer().nullable,
                        previousValue = ceId
                    )
                    CompositeDecoder.DECODE_DONE -> break
                    else -> throw UnknownFieldException(elementIndex)
                }
            }
            SessionTokenResponse(
                sessionToken = sessionToken.orEmpty(),
                receivedAtSeconds = receivedAtSeconds ?: Clock.systemUTC().instant().epochSecond,
                ceId = ceId,
            )
        }
    }

    override fun serialize(encoder: Encoder, value: SessionTokenResponse) {
        encoder.encodeStructure(descriptor) {
            // An empty token is omitted and decodes back to an empty string, so the round trip is
            // unchanged.
            if (shouldEncodeElementDefault(descriptor, 0) || value.sessionToken != "")
                encodeStringElement(descriptor, 0, value.sessionToken)
            // Written unconditionally, so a round trip keeps the original receipt time instead of
            // restamping it on decode.
            encodeLongElement(descriptor, 1, value.receivedAtSeconds)
            if (shouldEncodeElementDefault(descriptor, 2) || value.ceId != null)
                encodeNullableSerializableElement(
                    descriptor = descriptor,
                    index = 2,
                    serializer = String.serializer().nullable,
                    value = value.ceId
                )
        }
    }
}
