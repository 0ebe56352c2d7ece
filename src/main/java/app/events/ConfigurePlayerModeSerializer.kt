/*
 * Converts ConfigurePlayerMode to and from a structure named configurePlayerMode with one required
 * string element, mode. The descriptor fixes the element order, and childSerializers gives the
 * element's serializer at the same index. deserialize and serialize both work on that index
 * between beginStructure and endStructure. Decoding records the element in a bit mask and rejects
 * input whose mask lacks the required bit.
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
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * Hand-written KSerializer for [ConfigurePlayerMode].
 *
 * The `mode` element is required when decoding and always written.
 */
@OptIn(InternalSerializationApi::class)
internal object ConfigurePlayerModeSerializer : GeneratedSerializer<ConfigurePlayerMode> {

    /**
     * Element indexes follow addElement order, so index 0 here, in childSerializers and in both
     * methods all mean mode.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "configurePlayerMode", this, 1,
    ).apply {
        addElement("mode", isOptional = false)
    }

    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(String.serializer())

    override fun deserialize(decoder: Decoder): ConfigurePlayerMode {
        val descriptor = descriptor
        val input = decoder.beginStructure(descriptor)
        var mode: String? = null
        // Bit 0x1 is set once mode has been read; for input {} the mask stays 0, and 0 and 0x1 is
        // 0, so the check below fails.
        var seen1 = 0

        loop@ while (true) {
            when (val index = input.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break@loop
                // A repeated mode key reassigns the variable, so the last value read wins.
                0 -> {
                    mode = input.decodeStringElement(descriptor, 0)
                    seen1 = seen1 or 0x1
                }
                else -> throw kotlinx.serialization.UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // Throws MissingFieldException when the required element was absent.
        if ((seen1 and 0x1) != 0x1) throwMissingFieldException(seen1, 1, descriptor)
        return ConfigurePlayerMode(
            mode!!,
        )
    }

    /**
     * Writes mode on every call, even when it equals the constructor default miniplayer, because
     * the element is not optional and no shouldEncodeElementDefault check is made.
     */
    override fun serialize(encoder: Encoder, value: ConfigurePlayerMode) {
        val descriptor = descriptor
        val output: CompositeEncoder = encoder.beginStructure(descriptor)
        output.encodeStringElement(descriptor, 0, value.mode)
        output.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
