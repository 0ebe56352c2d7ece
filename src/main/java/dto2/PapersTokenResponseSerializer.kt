/*
 * Serializer for PapersTokenResponse, mapping the keys richieToken and tokenDuration onto
 * papersToken and tokenDurationSeconds. Both elements are optional, so decoding starts from
 * defaults, overwrites whichever keys arrive and never demands a key. Encoding leaves out a value
 * equal to its default unless the format asks for defaults. That means the defaults written here
 * and in serialize must match for output to decode back to the same object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package dto2

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure

@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
object PapersTokenResponseSerializer : kotlinx.serialization.internal.GeneratedSerializer<PapersTokenResponse> {
    override val descriptor: SerialDescriptor = kotlinx.serialization.internal.PluginGeneratedSerialDescriptor("fi.fenravo.ink.features.common.data.remote.dto.PapersTokenResponse", this, 2).apply {
            addElement("richieToken", true)
            addElement("tokenDuration", true)
    }

    /**
     * Entries are listed in descriptor index order: a plain String, then a Long.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf<KSerializer<*>>(String.serializer(), Long.serializer())



    override fun deserialize(decoder: Decoder): PapersTokenResponse = decoder.decodeStructure(descriptor) {
            // bit set of decoded element indices
            var seen = 0
            var papersToken = ""
            // 86400 seconds is 24 hours. It stays in effect when the input has no tokenDuration
            // key.
            var tokenDurationSeconds = 86400L
            var iterate = true
            while (iterate) {
                when (val index = decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> iterate = false
                    0 -> { papersToken = decodeStringElement(descriptor, index); seen = seen or 1 }
                    1 -> { tokenDurationSeconds = decodeLongElement(descriptor, index); seen = seen or 2 }
                    else -> throw UnknownFieldException(index)
                }
            }
            PapersTokenResponse(papersToken = papersToken, tokenDurationSeconds = tokenDurationSeconds)
}

    /**
     * Each element is compared against the same default used in deserialize.
     */
    override fun serialize(encoder: Encoder, value: PapersTokenResponse) = encoder.encodeStructure(descriptor) {
            // With defaults off, a token of "" and a duration of 86400 encode as an empty object,
            // which decodes back to the same values.
            if (shouldEncodeElementDefault(descriptor, 0) || value.papersToken != "") encodeStringElement(descriptor, 0, value.papersToken)
            if (shouldEncodeElementDefault(descriptor, 1) || value.tokenDurationSeconds != 86400L) encodeLongElement(descriptor, 1, value.tokenDurationSeconds)
    }

}
