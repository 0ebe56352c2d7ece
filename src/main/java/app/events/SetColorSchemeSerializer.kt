/*
 * Converts ColorSchemeEvent to and from a structure named setColorScheme with a single required
 * element, colorScheme. Every method takes the element serializer from index 0 of
 * ColorSchemeEvent.childSerializers, so descriptor building, decoding and encoding share one
 * serializer for ColorScheme. Decoding sets bit 0x1 on reading the element and refuses to build an
 * event without it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.events

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * Hand-written KSerializer for [ColorSchemeEvent].
 *
 * The single `colorScheme` element is required.
 */
@OptIn(InternalSerializationApi::class)
internal object SetColorSchemeSerializer : GeneratedSerializer<ColorSchemeEvent> {

    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("setColorScheme", this, 1).apply {
        addElement("colorScheme", isOptional = false)
    }

    /**
     * Only index 0 of the event's array is read; the descriptor has exactly one element, so the
     * returned array must hold exactly one entry.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(ColorSchemeEvent.childSerializers[0])

    override fun deserialize(decoder: Decoder): ColorSchemeEvent {
        val descriptor = descriptor
        val input = decoder.beginStructure(descriptor)
        var colorScheme: ColorScheme? = null
        var seen1 = 0

        loop@ while (true) {
            when (val index = input.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break@loop
                0 -> {
                    // The array entry is cast to KSerializer<ColorScheme> so the decoded value can
                    // be assigned to the typed variable.
                    @Suppress("UNCHECKED_CAST")
                    colorScheme = input.decodeSerializableElement(
                        descriptor, 0, ColorSchemeEvent.childSerializers[0] as KSerializer<ColorScheme>, colorScheme,
                    )
                    seen1 = seen1 or 0x1
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // Throws MissingFieldException when the required element was absent.
        if ((seen1 and 0x1) != 0x1) throwMissingFieldException(seen1, 1, descriptor)
        // Input {} leaves seen1 at 0 and throws above, so this point is reached only with
        // colorScheme read, and the assertion holds.
        return ColorSchemeEvent(
            colorScheme!!,
        )
    }

    override fun serialize(encoder: Encoder, value: ColorSchemeEvent) {
        val descriptor = descriptor
        val output: CompositeEncoder = encoder.beginStructure(descriptor)
        // Writes colorScheme on every call with no default check, since the element is required.
        output.encodeSerializableElement(descriptor, 0, ColorSchemeEvent.childSerializers[0], value.colorScheme)
        output.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
