/*
 * Converts AuthTokenResponse to and from a kotlinx.serialization format under the names
 * oauthAccessToken and oauthRefreshToken, where both elements are optional. Decoding never fails
 * for a missing element: each local starts at the empty string that the class uses as its default.
 * Encoding leaves out an element that equals that default unless the format asks for defaults
 * through shouldEncodeElementDefault. So an omitted token and an empty token look the same once
 * decoded.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.model.subscription

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer

@OptIn(InternalSerializationApi::class)
object AuthTokenResponseSerializer : GeneratedSerializer<AuthTokenResponse> {
    /**
     * Optional here matches the empty-string defaults in AuthTokenResponse; deserialize and
     * serialize both rely on that pairing.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("fi.fenravo.ink.core.usersession.data.model.AuthTokenResponse") {
        element<String>("oauthAccessToken", isOptional = true)
        element<String>("oauthRefreshToken", isOptional = true)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(String.serializer(), String.serializer())
    }

    override fun deserialize(decoder: Decoder): AuthTokenResponse {
        val compositeDecoder = decoder.beginStructure(descriptor)
        // Starting at the defaults, rather than null, is what lets absent elements fall back
        // instead of throwing.
        var var0 = ""
        var var1 = ""
        loop@ while (true) {
            val index = compositeDecoder.decodeElementIndex(descriptor)
            when (index) {
                CompositeDecoder.DECODE_DONE -> break@loop
                0 -> var0 = compositeDecoder.decodeStringElement(descriptor, 0)
                1 -> var1 = compositeDecoder.decodeStringElement(descriptor, 1)
                else -> throw UnknownFieldException(index)
            }
        }
        compositeDecoder.endStructure(descriptor)
        // Example: input with only oauthRefreshToken set to "r" yields accessToken "" and
        // refreshToken "r".
        return AuthTokenResponse(
            var0,
            var1,
        )
    }

    override fun serialize(encoder: Encoder, value: AuthTokenResponse) {
        val compositeEncoder = encoder.beginStructure(descriptor)
        // With defaults not requested, AuthTokenResponse("a", "") encodes only oauthAccessToken.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 0) || value.accessToken != "") {
            compositeEncoder.encodeStringElement(descriptor, 0, value.accessToken)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 1) || value.refreshToken != "") {
            compositeEncoder.encodeStringElement(descriptor, 1, value.refreshToken)
        }
        compositeEncoder.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return emptyArray()
    }
}
