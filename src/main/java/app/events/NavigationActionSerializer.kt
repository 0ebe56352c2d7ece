/*
 * Converts TopBarAction to and from a structure of four optional, nullable string elements: type,
 * label, url and iconName. The descriptor, childSerializers and the index numbers in deserialize
 * and serialize share one index order. Decoding accepts any subset of the elements and leaves the
 * rest null. Encoding skips null elements unless the format asks for defaults.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.events

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object NavigationActionSerializer : GeneratedSerializer<TopBarAction> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("fi.fenravo.ink.core.webview.model.TopBarAction", this, 4).apply {
            // All four elements are marked optional, so an empty object is valid input.
            addElement("type", true)
            addElement("label", true)
            addElement("url", true)
            addElement("iconName", true)
        }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Each element serializer is nullable, so an explicit null in the input is accepted.
        return arrayOf(String.serializer().nullable, String.serializer().nullable, String.serializer().nullable, String.serializer().nullable)
    }

    override fun deserialize(decoder: Decoder): TopBarAction {
        var type: String? = null
        var label: String? = null
        var url: String? = null
        var iconName: String? = null
        var bitMask0 = 0

        val compositeDecoder = decoder.beginStructure(descriptor)
        var keepGoing = true

        while (keepGoing) {
            // Elements may come in any order, a repeated element replaces the earlier value, and
            // an index above 3 throws.
            when (val index = compositeDecoder.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> keepGoing = false
                0 -> { type = compositeDecoder.decodeNullableSerializableElement(descriptor, 0, String.serializer(), type); bitMask0 = bitMask0 or 1 }
                1 -> { label = compositeDecoder.decodeNullableSerializableElement(descriptor, 1, String.serializer(), label); bitMask0 = bitMask0 or 2 }
                2 -> { url = compositeDecoder.decodeNullableSerializableElement(descriptor, 2, String.serializer(), url); bitMask0 = bitMask0 or 4 }
                3 -> { iconName = compositeDecoder.decodeNullableSerializableElement(descriptor, 3, String.serializer(), iconName); bitMask0 = bitMask0 or 8 }
                else -> throw UnknownFieldException(index)
            }
        }
        compositeDecoder.endStructure(descriptor)
        // Elements that were not seen stay null, which matches the constructor defaults.
        return TopBarAction(type, label, url, iconName)
    }

    override fun serialize(encoder: Encoder, value: TopBarAction) {
        val compositeEncoder = encoder.beginStructure(descriptor)
        // Each element is written only if it is non-null or the format asks for defaults. For
        // example, TopBarAction(label = "Back") with defaults off encodes just label, and decoding
        // it restores the other three as null.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 0) || value.type != null)
            compositeEncoder.encodeNullableSerializableElement(descriptor, 0, String.serializer(), value.type)
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 1) || value.label != null)
            compositeEncoder.encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.label)
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 2) || value.url != null)
            compositeEncoder.encodeNullableSerializableElement(descriptor, 2, String.serializer(), value.url)
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 3) || value.iconName != null)
            compositeEncoder.encodeNullableSerializableElement(descriptor, 3, String.serializer(), value.iconName)
        compositeEncoder.endStructure(descriptor)
    }
}
