/*
 * Converts InitialMediaPlayerEvent to and from the initialMiniplayerState structure, which has a
 * single required element, data, whose value may be null. Decoding sets bit 0x1 whenever data is
 * seen, even as an explicit null. The event's mask-taking constructor throws a missing-field error
 * when that bit is absent. Encoding always writes data, null included.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.events

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object InitialMiniplayerStateSerializer : GeneratedSerializer<InitialMediaPlayerEvent> {
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(MediaPlayerEventData.serializer().nullable)

    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("initialMiniplayerState", this, 1).apply {
            addElement("data", false)
        }

    override fun deserialize(decoder: Decoder): InitialMediaPlayerEvent {
        val descriptor = descriptor
        val composite = decoder.beginStructure(descriptor)

        var mediaPlayerData: MediaPlayerEventData? = null

        var byteMask = 0

        loop@ while (true) {
            when (val i = composite.decodeElementIndex(descriptor)) {
                -1 -> break@loop
                0 -> {
                    // decodeNullableSerializableElement accepts a literal null, so a data element
                    // holding null yields a null value with the bit set, while leaving data out
                    // leaves the bit clear.
                    mediaPlayerData = composite.decodeNullableSerializableElement(descriptor, i, MediaPlayerEventData.serializer(), mediaPlayerData)
                    byteMask = byteMask or 0x1
                }

                else -> throw UnknownFieldException(i)
            }
        }

        composite.endStructure(descriptor)

        return InitialMediaPlayerEvent(
            byteMask,
            mediaPlayerData,
        )
    }

    override fun serialize(encoder: Encoder, value: InitialMediaPlayerEvent) {
        val descriptor = descriptor
        val composite = encoder.beginStructure(descriptor)
        // Written every time, since a required element has no default that could be skipped.
        composite.encodeNullableSerializableElement(descriptor, 0, MediaPlayerEventData.serializer(), value.mediaPlayerData)
        composite.endStructure(descriptor)
    }
}
