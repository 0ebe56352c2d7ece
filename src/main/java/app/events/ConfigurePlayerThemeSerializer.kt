/*
 * Converts ConfigurePlayerTheme to and from a structure named configurePlayerTheme holding a
 * single string element, preset. Decoding reads keys until DECODE_DONE, marks preset as seen in a
 * bit mask and refuses to build the event when the mask lacks it. Encoding writes preset on every
 * call.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.events

import kotlinx.serialization.InternalSerializationApi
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
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * Hand-written KSerializer for [ConfigurePlayerTheme].
 *
 * The single `preset` element is required.
 */
@OptIn(InternalSerializationApi::class)
internal object ConfigurePlayerThemeSerializer : GeneratedSerializer<ConfigurePlayerTheme> {

    /**
     * The count 1 passed to the descriptor must equal the number of addElement calls, and the
     * string serializer in childSerializers sits at the same index 0.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "configurePlayerTheme", this, 1,
    ).apply {
        addElement("preset", isOptional = false)
    }

    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(String.serializer())

    override fun deserialize(decoder: Decoder): ConfigurePlayerTheme {
        val descriptor = descriptor
        val input = decoder.beginStructure(descriptor)
        var preset: String? = null
        var seen1 = 0

        // Any index other than 0 or DECODE_DONE is rejected with UnknownFieldException, so any
        // extra element the decoder reports fails here.
        loop@ while (true) {
            when (val index = input.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break@loop
                0 -> {
                    preset = input.decodeStringElement(descriptor, 0)
                    // The mask passed to throwMissingFieldException below is 1, so this bit alone
                    // decides whether the input is complete.
                    seen1 = seen1 or 0x1
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // Throws MissingFieldException when the required element was absent.
        if ((seen1 and 0x1) != 0x1) throwMissingFieldException(seen1, 1, descriptor)
        // The assertion cannot fail here, because the mask check above only passes after
        // decodeStringElement, which returns a non-null string, has run.
        return ConfigurePlayerTheme(
            preset!!,
        )
    }

    override fun serialize(encoder: Encoder, value: ConfigurePlayerTheme) {
        val descriptor = descriptor
        val output: CompositeEncoder = encoder.beginStructure(descriptor)
        output.encodeStringElement(descriptor, 0, value.preset)
        output.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
