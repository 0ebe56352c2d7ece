/*
 * Converts MigrationRequestBody to and from a kotlinx.serialization format with two required
 * string elements, token at index 0 and source at index 1. Although the class gives source a
 * default, this serializer marks it not optional: serialize always writes it, and deserialize
 * throws MissingFieldException if it is absent. The Kotlin default therefore applies only when the
 * object is built in code, never while decoding. The object is internal, matching the class it
 * serializes.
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
internal object MigrationRequestBodySerializer : GeneratedSerializer<MigrationRequestBody> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("fi.fenravo.ink.core.usersession.data.model.MigrationRequestBody") {
        element<String>("token", isOptional = false)
        // Marked required even though the property has a default, so decoding never falls back to
        // that default.
        element<String>("source", isOptional = false)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(String.serializer(), String.serializer())
    }

    override fun deserialize(decoder: Decoder): MigrationRequestBody {
        val compositeDecoder = decoder.beginStructure(descriptor)
        // Both start null so that either missing element can be detected after the loop.
        var var0: String? = null
        var var1: String? = null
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
        // Example: input holding only token throws MissingFieldException for source instead of
        // using the default.
        return MigrationRequestBody(
            var0 ?: throw MissingFieldException("token", descriptor.serialName),
            var1 ?: throw MissingFieldException("source", descriptor.serialName),
        )
    }

    override fun serialize(encoder: Encoder, value: MigrationRequestBody) {
        val compositeEncoder = encoder.beginStructure(descriptor)
        // Both elements are written every time, with no default check, including a source equal to
        // its default.
        compositeEncoder.encodeStringElement(descriptor, 0, value.token)
        compositeEncoder.encodeStringElement(descriptor, 1, value.source)
        compositeEncoder.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return emptyArray()
    }
}
