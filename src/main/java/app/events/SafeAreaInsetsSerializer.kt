/*
 * Converts SafeAreaInsets to and from a structure with four optional Int elements: top, bottom,
 * left and right, in that index order. Decoding starts each side at 0, overwrites it when its
 * element arrives, and records its index as a bit in the mask passed to SafeAreaInsets's
 * mask-taking constructor. Encoding skips any side equal to 0 unless the encoder asks for
 * defaults. SetSafeAreaInsetsSerializer uses this object as the child serializer for its insets
 * element.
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
object SafeAreaInsetsSerializer : GeneratedSerializer<SafeAreaInsets> {
    /**
     * One Int serializer per side, in the same order as the descriptor's elements.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(Int.serializer(), Int.serializer(), Int.serializer(), Int.serializer())

    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("fi.fenravo.ink.core.webview.model.SafeAreaInsets", this, 4).apply {
            addElement("top", true)
            addElement("bottom", true)
            addElement("left", true)
            addElement("right", true)
        }

    override fun deserialize(decoder: Decoder): SafeAreaInsets {
        val descriptor = descriptor
        val composite = decoder.beginStructure(descriptor)

        var top = 0
        var bottom = 0
        var left = 0
        var right = 0

        // Bits 0x1, 0x2, 0x4 and 0x8 stand for top, bottom, left and right. Input with only top
        // and right gives 0x9.
        var byteMask = 0

        loop@ while (true) {
            when (val i = composite.decodeElementIndex(descriptor)) {
                -1 -> break@loop
                0 -> {
                    top = composite.decodeIntElement(descriptor, i)
                    byteMask = byteMask or 0x1
                }

                1 -> {
                    bottom = composite.decodeIntElement(descriptor, i)
                    byteMask = byteMask or 0x2
                }

                2 -> {
                    left = composite.decodeIntElement(descriptor, i)
                    byteMask = byteMask or 0x4
                }

                3 -> {
                    right = composite.decodeIntElement(descriptor, i)
                    byteMask = byteMask or 0x8
                }

                else -> throw UnknownFieldException(i)
            }
        }

        composite.endStructure(descriptor)

        // After the mask, the arguments follow the element order: top, bottom, left, right.
        return SafeAreaInsets(byteMask, top, bottom, left, right)
    }

    override fun serialize(encoder: Encoder, value: SafeAreaInsets) {
        val descriptor = descriptor
        val composite = encoder.beginStructure(descriptor)
        // For insets with top 24 and the other sides 0, only top is written under default
        // settings.
        if (composite.shouldEncodeElementDefault(descriptor, 0) || value.top != 0) {
            composite.encodeIntElement(descriptor, 0, value.top)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 1) || value.bottom != 0) {
            composite.encodeIntElement(descriptor, 1, value.bottom)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 2) || value.left != 0) {
            composite.encodeIntElement(descriptor, 2, value.left)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 3) || value.right != 0) {
            composite.encodeIntElement(descriptor, 3, value.right)
        }

        composite.endStructure(descriptor)
    }
}
