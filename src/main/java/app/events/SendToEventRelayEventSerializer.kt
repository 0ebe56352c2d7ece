/*
 * Serializes SendToEventRelayEvent under the serial name sendToEventRelay, with three required
 * elements: eventType, eventKey and a JSON object event. Decoding reads elements in whatever order
 * the decoder reports them, records each in a bit mask, and calls the library's missing-field
 * helper unless all three were seen. Encoding writes all three in index order and skips none.
 * Because event uses JsonObject's serializer, this serializer works with the kotlinx.serialization
 * JSON format.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.events

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.json.JsonObject

@OptIn(InternalSerializationApi::class)
object SendToEventRelayEventSerializer : GeneratedSerializer<SendToEventRelayEvent> {
    /**
     * The serial name is the short string sendToEventRelay. All three elements are marked
     * required, and deserialize enforces this through the mask.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("sendToEventRelay", this, 3).apply {
            addElement("eventType", false)
            addElement("eventKey", false)
            addElement("event", false)
        }

    /**
     * The index order String, Long, JsonObject must match the descriptor and the element indices
     * used below.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(String.serializer(), Long.serializer(), JsonObject.serializer())
    }

    override fun deserialize(decoder: Decoder): SendToEventRelayEvent {
        val descriptor = this.descriptor
        val beginStructure = decoder.beginStructure(descriptor)
        // Fields start as null or zero and are tracked by bit flags in seenMask, so a zero eventKey is
        // told apart from an absent one.
        var event: JsonObject? = null
        var eventType: String? = null
        var eventKey = 0L
        var seenMask = 0
        var reading = true
        while (reading) {
            // -1 marks the end of the structure. If an index is reported twice, the later read
            // overwrites the earlier value.
            val decodeElementIndex = beginStructure.decodeElementIndex(descriptor)
            if (decodeElementIndex == -1) {
                reading = false
            } else if (decodeElementIndex == 0) {
                eventType = beginStructure.decodeStringElement(descriptor, 0)
                seenMask = seenMask or 1
            } else if (decodeElementIndex == 1) {
                // eventKey is read as a Long, so a value the decoder cannot read as a Long makes
                // it throw.
                eventKey = beginStructure.decodeLongElement(descriptor, 1)
                seenMask = seenMask or 2
            } else if (decodeElementIndex == 2) {
                // event must decode as a JSON object, and JsonObject's serializer needs a JSON
                // decoder to do so.
                event = beginStructure.decodeSerializableElement(
                    descriptor,
                    2,
                    JsonObject.serializer(),
                    event
                )
                seenMask = seenMask or 4
            } else {
                // Indices other than 0, 1, 2 and -1 abort decoding.
                throw UnknownFieldException(decodeElementIndex)
            }
        }
        beginStructure.endStructure(descriptor)
        // All three fields are required
        if ((seenMask and 7) != 7) {
            // For example, input with only eventType and event gives seenMask = 5, and the exception
            // names eventKey as missing.
            throwMissingFieldException(seenMask, 7, descriptor)
        }
        // The non-null assertions cannot fail after the mask check, because bits 1 and 4 are set
        // only after eventType and event are assigned non-null values.
        return SendToEventRelayEvent(eventType!!, eventKey, event!!)
    }

    override fun serialize(encoder: Encoder, sendToEventRelayEvent: SendToEventRelayEvent) {
        val descriptor = this.descriptor
        val beginStructure = encoder.beginStructure(descriptor)
        beginStructure.encodeStringElement(
            descriptor,
            0,
            sendToEventRelayEvent.eventType
        )
        // eventKey is always written, including when it is 0.
        beginStructure.encodeLongElement(descriptor, 1, sendToEventRelayEvent.eventKey)
        // The JSON body is written as-is through JsonObject's serializer.
        beginStructure.encodeSerializableElement(
            descriptor,
            2,
            JsonObject.serializer(),
            sendToEventRelayEvent.event
        )
        beginStructure.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return emptyArray()
    }
}
