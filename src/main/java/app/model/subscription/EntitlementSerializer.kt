/*
 * Converts Entitlement to and from a kotlinx.serialization format with two optional string
 * elements, key at index 0 and value at index 1. Deserialize starts both at the empty string and
 * replaces them only for elements found, so missing elements never throw, while an unknown index
 * throws UnknownFieldException. Serialize drops an element equal to the empty string unless the
 * format asks for defaults. Together these make an absent element and an empty one
 * indistinguishable once decoded.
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
object EntitlementSerializer : GeneratedSerializer<Entitlement> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("fi.fenravo.ink.core.usersession.data.model.Entitlement") {
        element<String>("key", isOptional = true)
        element<String>("value", isOptional = true)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(String.serializer(), String.serializer())
    }

    override fun deserialize(decoder: Decoder): Entitlement {
        val compositeDecoder = decoder.beginStructure(descriptor)
        // Starting values equal the constructor defaults; changing one without the other makes
        // absent input decode differently.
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
        // Example: input with only key "k" gives Entitlement("k", "").
        return Entitlement(
            var0,
            var1,
        )
    }

    override fun serialize(encoder: Encoder, value: Entitlement) {
        val compositeEncoder = encoder.beginStructure(descriptor)
        // Example: Entitlement("", "v") encodes only value when defaults are not requested.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 0) || value.key != "") {
            compositeEncoder.encodeStringElement(descriptor, 0, value.key)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 1) || value.value != "") {
            compositeEncoder.encodeStringElement(descriptor, 1, value.value)
        }
        compositeEncoder.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return emptyArray()
    }
}
