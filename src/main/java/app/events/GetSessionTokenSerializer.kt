/*
 * Maps RequestSession to a one-element structure holding an optional forceRefresh flag. Decoding
 * reads the flag if it is present, defaults it to false, and builds a RequestSession with a fixed
 * first argument of 1. Encoding writes only the flag.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.events

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object GetSessionTokenSerializer : GeneratedSerializer<RequestSession> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("getSessionToken", this, 1).apply {
            addElement("forceRefresh", true)
        }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(Boolean.serializer())
    }

    override fun deserialize(decoder: Decoder): RequestSession {
        // Starts at false, so an absent forceRefresh decodes as false and the later non-null
        // assertion cannot fail.
        var forceRefresh: Boolean? = false

        val compositeDecoder = decoder.beginStructure(descriptor)
        loop@ while (true) {
            // Any index other than 0 throws, and a repeated forceRefresh keeps the last value.
            when (val index = compositeDecoder.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break@loop
                0 -> forceRefresh =
                    compositeDecoder.decodeBooleanElement(descriptor, 0)
                else -> throw UnknownFieldException(index)
            }
        }
        compositeDecoder.endStructure(descriptor)
        return RequestSession(1, forceRefresh!!)
    }

    override fun serialize(encoder: Encoder, value: RequestSession) {
        val compositeEncoder: CompositeEncoder = encoder.beginStructure(descriptor)
        // The flag is left out when it is false unless the format requests defaults, so false and
        // absent decode the same way.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 0) || value.forceRefresh) {
            compositeEncoder.encodeBooleanElement(descriptor, 0, value.forceRefresh)
        }
        compositeEncoder.endStructure(descriptor)
    }
}
