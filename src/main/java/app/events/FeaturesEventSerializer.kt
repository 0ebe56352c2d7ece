/*
 * Converts FeaturesEvent to and from the setFeatureFlags structure, whose five optional elements
 * map by index to the three flags and the two event-name lists. Decoding calls decodeElementIndex
 * until it returns -1, keeps each element in a local and sets its bit, 0x1 through 0x10, in a
 * mask. It then passes the mask and the locals to the FeaturesEvent constructor, which fills
 * absent elements with defaults. Encoding writes an element only when it differs from that default
 * or the encoder asks for defaults, so both directions agree on false and the empty list.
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

@OptIn(InternalSerializationApi::class)
object FeaturesEventSerializer : GeneratedSerializer<FeaturesEvent> {
    /**
     * Order must match the descriptor's element indexes. The list entries come from
     * FeaturesEvent.serializers, so slots 3 and 4 there must stay non-null.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        Boolean.serializer(),
        Boolean.serializer(),
        Boolean.serializer(),
        FeaturesEvent.serializers[3]!!,
        FeaturesEvent.serializers[4]!!,
    )

    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("setFeatureFlags", this, 5).apply {
            addElement("audioMiniplayerEnabled", true)
            // Wire names differ from property names here: element 1 feeds useDebugPlayerVersion,
            // element 3 supportedIncomingEvents and element 4 supportedOutgoingEvents.
            addElement("useRuutuPlayerDebugVersion", true)
            addElement("textToSpeechEnabled", true)
            addElement("webToNativeAppEvents", true)
            addElement("nativeAppToWebEvents", true)
        }

    override fun deserialize(decoder: Decoder): FeaturesEvent {
        val descriptor = descriptor
        val composite = decoder.beginStructure(descriptor)

        var audioMiniplayerEnabled = false
        var useDebugPlayerVersion = false
        var textToSpeechEnabled = false
        var supportedIncomingEvents: List<String>? = null
        var supportedOutgoingEvents: List<String>? = null

        // Bit n is 1 shl n for element index n. Input carrying only textToSpeechEnabled and
        // webToNativeAppEvents ends with 0x4 or 0x8 = 0xC.
        var byteMask = 0

        loop@ while (true) {
            when (val i = composite.decodeElementIndex(descriptor)) {
                -1 -> break@loop
                0 -> {
                    audioMiniplayerEnabled = composite.decodeBooleanElement(descriptor, i)
                    byteMask = byteMask or 0x1
                }

                1 -> {
                    useDebugPlayerVersion = composite.decodeBooleanElement(descriptor, i)
                    byteMask = byteMask or 0x2
                }

                2 -> {
                    textToSpeechEnabled = composite.decodeBooleanElement(descriptor, i)
                    byteMask = byteMask or 0x4
                }

                3 -> {
                    supportedIncomingEvents =
                        composite.decodeSerializableElement(descriptor, i, FeaturesEvent.serializers[3] as KSerializer<List<String>>, supportedIncomingEvents)
                    byteMask = byteMask or 0x8
                }

                4 -> {
                    supportedOutgoingEvents =
                        composite.decodeSerializableElement(descriptor, i, FeaturesEvent.serializers[4] as KSerializer<List<String>>, supportedOutgoingEvents)
                    byteMask = byteMask or 0x10
                }

                else -> throw UnknownFieldException(i)
            }
        }

        // endStructure must follow the loop so the decoder finishes the object before the event is
        // built.
        composite.endStructure(descriptor)

        // The constructor resolves absent elements from the mask, not from the starting values of
        // the locals.
        return FeaturesEvent(
            byteMask,
            audioMiniplayerEnabled,
            useDebugPlayerVersion,
            textToSpeechEnabled,
            supportedIncomingEvents,
            supportedOutgoingEvents,
        )
    }

    override fun serialize(encoder: Encoder, value: FeaturesEvent) {
        val descriptor = descriptor
        val composite = encoder.beginStructure(descriptor)

        // Flags default to false, so a true flag is always written and a false one only when the
        // encoder asks for defaults.
        if (composite.shouldEncodeElementDefault(descriptor, 0) || value.audioMiniplayerEnabled) {
            composite.encodeBooleanElement(descriptor, 0, value.audioMiniplayerEnabled)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 1) || value.useDebugPlayerVersion) {
            composite.encodeBooleanElement(descriptor, 1, value.useDebugPlayerVersion)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 2) || value.textToSpeechEnabled) {
            composite.encodeBooleanElement(descriptor, 2, value.textToSpeechEnabled)
        }
        // An empty list counts as the default. A non-empty list is written through the list
        // serializer held in FeaturesEvent.serializers.
        if (composite.shouldEncodeElementDefault(descriptor, 3) || value.supportedIncomingEvents != emptyList<String>()) {
            composite.encodeSerializableElement(descriptor, 3, FeaturesEvent.serializers[3] as KSerializer<List<String>>, value.supportedIncomingEvents)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 4) || value.supportedOutgoingEvents != emptyList<String>()) {
            composite.encodeSerializableElement(descriptor, 4, FeaturesEvent.serializers[4] as KSerializer<List<String>>, value.supportedOutgoingEvents)
        }
        composite.endStructure(descriptor)
    }
}
