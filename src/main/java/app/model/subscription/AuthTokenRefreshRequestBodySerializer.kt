/*
 * Converts AuthTokenRefreshRequestBody to and from a kotlinx.serialization format under the
 * element names oauthAccessToken and oauthRefreshToken, not the property names. The descriptor
 * fixes index 0 as the access token and index 1 as the refresh token, and every method addresses
 * elements by those indexes. Both are required: serialize always writes both, and deserialize
 * throws MissingFieldException when either is absent. The suppression and opt-in let the object
 * reach library members not normally visible.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.model.subscription

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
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
object AuthTokenRefreshRequestBodySerializer : GeneratedSerializer<AuthTokenRefreshRequestBody> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("fi.fenravo.ink.core.usersession.data.model.AuthTokenRefreshRequestBody") {
        element<String>("oauthAccessToken", isOptional = false)
        element<String>("oauthRefreshToken", isOptional = false)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(String.serializer(), String.serializer())
    }

    override fun deserialize(decoder: Decoder): AuthTokenRefreshRequestBody {
        val compositeDecoder = decoder.beginStructure(descriptor)
        // Null means not seen yet, which is how a missing required element is caught after the
        // loop.
        var var0: String? = null
        var var1: String? = null
        // Elements may arrive in any order; if an index repeats, the later value wins.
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
        // Example: input with only oauthAccessToken leaves var1 null, so this throws
        // MissingFieldException naming oauthRefreshToken.
        return AuthTokenRefreshRequestBody(
            var0 ?: throw MissingFieldException("oauthAccessToken", descriptor.serialName),
            var1 ?: throw MissingFieldException("oauthRefreshToken", descriptor.serialName),
        )
    }

    /**
     * Neither element has a default to omit, so both are written in index order.
     */
    override fun serialize(encoder: Encoder, value: AuthTokenRefreshRequestBody) {
        val compositeEncoder = encoder.beginStructure(descriptor)
        compositeEncoder.encodeStringElement(descriptor, 0, value.accessToken)
        compositeEncoder.encodeStringElement(descriptor, 1, value.refreshToken)
        compositeEncoder.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return emptyArray()
    }
}
