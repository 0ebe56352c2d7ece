/*
 * Hand-written kotlinx.serialization serializer for MigrationResponse. The descriptor declares two
 * optional nullable string elements, deserialize reads them by index in any order, and serialize
 * writes them back, leaving out null ones unless the format asks for defaults. The descriptor's
 * element order fixes the indices 0 and 1 used in both methods, so adding or reordering elements
 * means updating both when branches. The file-wide suppression lets the code reference library
 * declarations outside their normal visibility.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.model.subscription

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

object MigrationResponseSerializer : KSerializer<MigrationResponse> {

    /**
     * The serial name is this fixed string rather than the Kotlin class name, and the element
     * names are the keys used in the encoded form.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor(
        serialName = "fi.fenravo.ink.core.usersession.data.model.MigrationResponse"
    ) {
        element<String?>("oauthAccessToken", isOptional = true)
        element<String?>("oauthRefreshToken", isOptional = true)
    }

    override fun deserialize(decoder: Decoder): MigrationResponse {
        return decoder.decodeStructure(descriptor) {
            var oauthAccessToken: String? = null
            var oauthRefreshToken: String? = null
            // Fields may arrive in any order; a field absent from the input stays null, and a
            // repeated field keeps the last value decoded.
            while (true) {
                when (val elementIndex = decodeElementIndex(descriptor)) {
                    0 -> oauthAccessToken = decodeNullableSerializableElement(
                        descriptor = descriptor,
                        index = elementIndex,
                        deserializer = String.serializer().nullable,
                        previousValue = oauthAccessToken
                    )
                    1 -> oauthRefreshToken = decodeNullableSerializableElement(
                        descriptor = descriptor,
                        index = elementIndex,
                        deserializer = String.serializer().nullable,
                        previousValue = oauthRefreshToken
                    )
                    CompositeDecoder.DECODE_DONE -> break
                    else -> throw UnknownFieldException(elementIndex)
                }
            }
            MigrationResponse(
                oauthAccessToken = oauthAccessToken,
                oauthRefreshToken = oauthRefreshToken,
            )
        }
    }

    override fun serialize(encoder: Encoder, value: MigrationResponse) {
        encoder.encodeStructure(descriptor) {
            // With a null token and defaults not requested, the key is left out entirely, and
            // decoding that output yields null again.
            if (shouldEncodeElementDefault(descriptor, 0) || value.oauthAccessToken != null)
                encodeNullableSerializableElement(
                    descriptor = descriptor,
                    index = 0,
                    serializer = String.serializer().nullable,
                    value = value.oauthAccessToken
                )
            if (shouldEncodeElementDefault(descriptor, 1) || value.oauthRefreshToken != null)
                encodeNullableSerializableElement(
                    descriptor = descriptor,
                    index = 1,
                    serializer = String.serializer().nullable,
                    value = value.oauthRefreshToken
                )
        }
    }
}
