/*
 * Converts SendAnalyticsUIEvent to and from the sendAnalyticsUIEvent structure, whose single
 * required element, event, is handled by AnalyticsUIEventDataSerializer. Decoding reads event into
 * a nullable local and checks the mask after endStructure, throwing MissingFieldException when
 * event was absent. Encoding always writes event.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.events

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object SendAnalyticsUIEventSerializer : GeneratedSerializer<SendAnalyticsUIEvent> {
    /**
     * The same serializer handles element 0 in both directions.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(AnalyticsUIEventDataSerializer)

    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("sendAnalyticsUIEvent", this, 1).apply {
            // false marks event as required, so there is no default to fall back on.
            addElement("event", false)
        }

    override fun deserialize(decoder: Decoder): SendAnalyticsUIEvent {
        val descriptor = descriptor
        val composite = decoder.beginStructure(descriptor)

        var analyticsEventData: AnalyticsUIEventData? = null

        var byteMask = 0

        loop@ while (true) {
            when (val i = composite.decodeElementIndex(descriptor)) {
                -1 -> break@loop
                0 -> {
                    analyticsEventData = composite.decodeSerializableElement(descriptor, i, AnalyticsUIEventDataSerializer, analyticsEventData)
                    byteMask = byteMask or 0x1
                }

                else -> throw UnknownFieldException(i)
            }
        }

        composite.endStructure(descriptor)

        // The mask records whether "event" was read; a missing "event" leaves the value
        // null here.
        if ((byteMask and 0x1) == 0) throw MissingFieldException("event", descriptor.serialName)
        // The !! cannot fail here, because the bit is set only after decodeSerializableElement
        // returned a value of the non-null type.
        return SendAnalyticsUIEvent(
            analyticsEventData!!,
        )
    }

    override fun serialize(encoder: Encoder, value: SendAnalyticsUIEvent) {
        val descriptor = descriptor
        val composite = encoder.beginStructure(descriptor)
        // Always written, as a required element has no default to omit.
        composite.encodeSerializableElement(descriptor, 0, AnalyticsUIEventDataSerializer, value.analyticsEventData)
        composite.endStructure(descriptor)
    }
}
