/*
 * Converts DecodedSessionToken to and from a kotlinx.serialization format through seven indexed
 * elements. Index 0 nests a user profile through UserProfileSerializer, and index 6 uses the list
 * serializer held in DecodedSessionToken's companion. Only userProfile and duration are required:
 * deserialize throws MissingFieldException without them, and serialize always writes them. The
 * other five elements decode to 0, "" or an empty list when absent, and are skipped on encode when
 * equal to those values unless the format asks for defaults. An explicit zero or empty value
 * therefore decodes the same as an absent one.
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
object DecodedSessionTokenSerializer : GeneratedSerializer<DecodedSessionToken> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("fi.fenravo.ink.core.usersession.data.model.DecodedSessionToken") {
        element("userProfile", UserProfileSerializer.descriptor, isOptional = false)
        element<Long>("duration", isOptional = false)
        element<Long>("exp", isOptional = true)
        element<Long>("iat", isOptional = true)
        element<String>("iss", isOptional = true)
        element<String>("sub", isOptional = true)
        element<List<String>>("aud", isOptional = true)
    }

    /**
     * Order must match the descriptor. The !! throws if the companion slot 6 is ever null.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            UserProfileSerializer,
            Long.serializer(),
            Long.serializer(),
            Long.serializer(),
            String.serializer(),
            String.serializer(),
            DecodedSessionToken.childSerializers[6]!!,
        )
    }

    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): DecodedSessionToken {
        val compositeDecoder = decoder.beginStructure(descriptor)
        var var0: UserProfile? = null
        // Boxed and nullable so an absent duration can be told apart from a real 0.
        var var1: Long? = null
        var var2 = 0L
        var var3 = 0L
        var var4 = ""
        var var5 = ""
        // Null here stands for absent and becomes emptyList() at construction.
        var var6: List<String>? = null
        loop@ while (true) {
            val index = compositeDecoder.decodeElementIndex(descriptor)
            when (index) {
                CompositeDecoder.DECODE_DONE -> break@loop
                // The value decoded so far is passed as previousValue, so a repeated userProfile
                // element is handed its earlier result.
                0 -> var0 = compositeDecoder.decodeSerializableElement(descriptor, 0, UserProfileSerializer, var0)
                1 -> var1 = compositeDecoder.decodeLongElement(descriptor, 1)
                2 -> var2 = compositeDecoder.decodeLongElement(descriptor, 2)
                3 -> var3 = compositeDecoder.decodeLongElement(descriptor, 3)
                4 -> var4 = compositeDecoder.decodeStringElement(descriptor, 4)
                5 -> var5 = compositeDecoder.decodeStringElement(descriptor, 5)
                // The cast relies on companion slot 6 holding a serializer for List<String>.
                6 -> var6 = compositeDecoder.decodeSerializableElement(descriptor, 6, DecodedSessionToken.childSerializers[6] as KSerializer<List<String>>, var6)
                else -> throw UnknownFieldException(index)
            }
        }
        compositeDecoder.endStructure(descriptor)
        // Example: input with userProfile and duration 3600 only gives exp 0, iat 0, iss "", sub
        // "" and aud empty.
        return DecodedSessionToken(
            var0 ?: throw MissingFieldException("userProfile", descriptor.serialName),
            var1 ?: throw MissingFieldException("duration", descriptor.serialName),
            var2,
            var3,
            var4,
            var5,
            var6 ?: emptyList(),
        )
    }

    @Suppress("UNCHECKED_CAST")
    override fun serialize(encoder: Encoder, value: DecodedSessionToken) {
        val compositeEncoder = encoder.beginStructure(descriptor)
        compositeEncoder.encodeSerializableElement(descriptor, 0, UserProfileSerializer, value.userProfile)
        compositeEncoder.encodeLongElement(descriptor, 1, value.duration)
        // Example: exp 0 with iss "x" writes iss but not exp when defaults are not requested.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 2) || value.exp != 0L) {
            compositeEncoder.encodeLongElement(descriptor, 2, value.exp)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 3) || value.iat != 0L) {
            compositeEncoder.encodeLongElement(descriptor, 3, value.iat)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 4) || value.iss != "") {
            compositeEncoder.encodeStringElement(descriptor, 4, value.iss)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 5) || value.sub != "") {
            compositeEncoder.encodeStringElement(descriptor, 5, value.sub)
        }
        // List equality compares contents, so any empty list is omitted, not only the emptyList()
        // instance.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 6) || value.aud != emptyList<String>()) {
            compositeEncoder.encodeSerializableElement(descriptor, 6, DecodedSessionToken.childSerializers[6] as KSerializer<List<String>>, value.aud)
        }
        compositeEncoder.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return emptyArray()
    }
}
