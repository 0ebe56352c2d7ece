/*
 * Converts MessageEvent to and from a two-element structure, message and messageType, both
 * optional and nullable. Decoding starts both at null and overwrites only the keys that arrive. An
 * absent key and an explicit null therefore both give a null field, matching the constructor
 * defaults that serialize leaves out.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.events

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

/**
 * Hand-written KSerializer for [MessageEvent].
 *
 * Both elements are optional; each is written only when it is non-null or
 * when the format asks for default values.
 */
@OptIn(InternalSerializationApi::class)
internal object MessageEventSerializer : GeneratedSerializer<MessageEvent> {

    /**
     * Index 0 is message and index 1 is messageType; childSerializers, the decode branches and the
     * encode calls all rely on this order.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("messageEvent", this, 2).apply {
        addElement("message", isOptional = true)
        addElement("messageType", isOptional = true)
    }

    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(String.serializer().nullable, (MessageType.serializer() as KSerializer<MessageType>).nullable)

    override fun deserialize(decoder: Decoder): MessageEvent {
        val descriptor = descriptor
        val input = decoder.beginStructure(descriptor)
        var message: String? = null
        // Keys may arrive in either order or not at all; a repeated key reassigns the variable, so
        // the last value wins.
        var messageType: MessageType? = null

        loop@ while (true) {
            when (val index = input.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break@loop
                0 -> message = input.decodeNullableSerializableElement(descriptor, 0, String.serializer(), message)
                1 -> messageType = input.decodeNullableSerializableElement(
                    descriptor, 1, MessageType.serializer() as KSerializer<MessageType>, messageType,
                )
                else -> throw UnknownFieldException(index)
            }
        }
        // No element is required, so no presence mask is kept and endStructure is followed
        // directly by construction.
        input.endStructure(descriptor)

        return MessageEvent(
            message = message,
            messageType = messageType,
        )
    }

    override fun serialize(encoder: Encoder, value: MessageEvent) {
        val descriptor = descriptor
        val output = encoder.beginStructure(descriptor)

        // For MessageEvent("hi", null) with defaults off, only message is written, and decoding
        // that output gives messageType null again.
        if (output.shouldEncodeElementDefault(descriptor, 0) || value.message != null) {
            output.encodeNullableSerializableElement(descriptor, 0, String.serializer(), value.message)
        }
        if (output.shouldEncodeElementDefault(descriptor, 1) || value.messageType != null) {
            output.encodeNullableSerializableElement(descriptor, 1, MessageType.serializer() as KSerializer<MessageType>, value.messageType)
        }

        output.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
