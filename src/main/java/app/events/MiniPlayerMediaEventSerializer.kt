/*
 * Converts MiniPlayerMediaEvent to and from a structure with one required element, data, whose
 * content is handled by MediaPlayerEventDataSerializer. Decoding reads data through that nested
 * serializer, sets a presence bit, and fails before construction if the bit is missing. Encoding
 * always passes the event's mediaPlayerData to the same nested serializer.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.events

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * Hand-written KSerializer for [MiniPlayerMediaEvent].
 *
 * The single `data` element is required.
 */
@OptIn(InternalSerializationApi::class)
internal object MiniPlayerMediaEventSerializer : GeneratedSerializer<MiniPlayerMediaEvent> {

    /**
     * The element is named data while the property is mediaPlayerData; only data appears in
     * encoded input and output.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "miniPlayerMediaEvent", this, 1,
    ).apply {
        addElement("data", isOptional = false)
    }

    /**
     * The nested serializer is used as is, not wrapped in nullable, matching the non-null decode
     * and encode calls below.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(MediaPlayerEventDataSerializer)

    override fun deserialize(decoder: Decoder): MiniPlayerMediaEvent {
        val descriptor = descriptor
        val input = decoder.beginStructure(descriptor)
        var mediaPlayerData: MediaPlayerEventData? = null
        var seen1 = 0

        loop@ while (true) {
            when (val index = input.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break@loop
                0 -> {
                    // Passes the current value as the previous one; with a repeated data key the
                    // assignment replaces the variable with whatever the later read returns.
                    mediaPlayerData = input.decodeSerializableElement(
                        descriptor, 0, MediaPlayerEventDataSerializer, mediaPlayerData,
                    )
                    seen1 = seen1 or 0x1
                }
                else -> throw kotlinx.serialization.UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // Throws MissingFieldException when the required element was absent.
        if ((seen1 and 0x1) != 0x1) throwMissingFieldException(seen1, 1, descriptor)
        // Reached only when bit 0x1 is set, which happens only after a successful read of element
        // 0, so the non-null assertion holds.
        return MiniPlayerMediaEvent(
            mediaPlayerData!!,
        )
    }

    override fun serialize(encoder: Encoder, value: MiniPlayerMediaEvent) {
        val descriptor = descriptor
        val output: CompositeEncoder = encoder.beginStructure(descriptor)
        output.encodeSerializableElement(
            descriptor, 0, MediaPlayerEventDataSerializer, value.mediaPlayerData,
        )
        output.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
