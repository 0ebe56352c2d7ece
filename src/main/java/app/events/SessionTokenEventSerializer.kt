/*
 * A hand-written serializer for SessionInfoEvent as an object with one optional, nullable key,
 * session. That key holds a SessionInfo handled by SessionInfo's generated serializer. The
 * descriptor, childSerializers, serialize and deserialize all use index 0 for it. An absent or
 * null session decodes to SessionInfoEvent(null).
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.events

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer

@OptIn(InternalSerializationApi::class)
object SessionTokenEventSerializer : GeneratedSerializer<SessionInfoEvent> {
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("sessionTokenEvent") {
            element("session", SessionInfo.serializer().nullable.descriptor, isOptional = true)
        }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(SessionInfo.serializer().nullable)

    override fun serialize(encoder: Encoder, value: SessionInfoEvent) {
        val composite = encoder.beginStructure(descriptor)
        // Under Json's default settings a null session is skipped, so SessionInfoEvent(null)
        // encodes as {}.
        if (composite.shouldEncodeElementDefault(descriptor, 0) || value.session != null) {
            composite.encodeNullableSerializableElement(descriptor, 0, SessionInfo.serializer(), value.session)
        }
        composite.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): SessionInfoEvent {
        val composite = decoder.beginStructure(descriptor)
        // Stays null when the key is absent; inside a present session object, SessionInfo's
        // generated serializer requires both sessionToken and receivedAt.
        var session: SessionInfo? = null

        loop@ while (true) {
            when (val index = composite.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break@loop
                // For example, {"session":{"sessionToken":"t","receivedAt":5}} arrives here as
                // index 0 and yields SessionInfo("t", 5).
                0 -> session = composite.decodeNullableSerializableElement(
                    descriptor,
                    index,
                    SessionInfo.serializer(),
                    session
                )
                else -> throw UnknownFieldException(index)
            }
        }

        // Finishing the structure before building the result lets the decoder check the object's
        // end.
        composite.endStructure(descriptor)
        return SessionInfoEvent(session = session)
    }
}
