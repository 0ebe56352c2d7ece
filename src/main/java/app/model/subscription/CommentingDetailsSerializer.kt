/*
 * Converts CommentingDetails to and from a kotlinx.serialization format with two optional
 * elements, isBanned at index 0 and nickname at index 1, named as the properties are. Deserialize
 * starts from the class defaults, false and the empty string, and overwrites them only for
 * elements present in the input, so a missing element never throws. Serialize skips an element
 * equal to its default unless the format asks for defaults. An unknown index makes deserialize
 * throw UnknownFieldException.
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
object CommentingDetailsSerializer : GeneratedSerializer<CommentingDetails> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("fi.fenravo.ink.core.usersession.data.model.CommentingDetails") {
        element<Boolean>("isBanned", isOptional = true)
        element<String>("nickname", isOptional = true)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(Boolean.serializer(), String.serializer())
    }

    override fun deserialize(decoder: Decoder): CommentingDetails {
        val compositeDecoder = decoder.beginStructure(descriptor)
        // These starting values must match the constructor defaults, or an absent element would
        // decode differently from a default-constructed object.
        var var0 = false
        var var1 = ""
        loop@ while (true) {
            val index = compositeDecoder.decodeElementIndex(descriptor)
            when (index) {
                CompositeDecoder.DECODE_DONE -> break@loop
                0 -> var0 = compositeDecoder.decodeBooleanElement(descriptor, 0)
                1 -> var1 = compositeDecoder.decodeStringElement(descriptor, 1)
                else -> throw UnknownFieldException(index)
            }
        }
        compositeDecoder.endStructure(descriptor)
        return CommentingDetails(
            var0,
            var1,
        )
    }

    override fun serialize(encoder: Encoder, value: CommentingDetails) {
        val compositeEncoder = encoder.beginStructure(descriptor)
        // Only true is written when defaults are not requested. Example: CommentingDetails(false,
        // "x") encodes just nickname, and decoding that gives isBanned false again.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 0) || value.isBanned) {
            compositeEncoder.encodeBooleanElement(descriptor, 0, value.isBanned)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 1) || value.nickname != "") {
            compositeEncoder.encodeStringElement(descriptor, 1, value.nickname)
        }
        compositeEncoder.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return emptyArray()
    }
}
