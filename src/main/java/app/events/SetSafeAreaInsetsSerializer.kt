/*
 * Converts SafeAreaInsetsEvent to and from the setSafeAreaInsets structure, whose one required
 * element, insets, is handled by SafeAreaInsetsSerializer. Decoding sets bit 0x1 when insets is
 * read. The missing-field check is left to SafeAreaInsetsEvent's mask-taking constructor, which
 * reports it against this object's descriptor.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.events

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object SetSafeAreaInsetsSerializer : GeneratedSerializer<SafeAreaInsetsEvent> {
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(SafeAreaInsetsSerializer)

    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("setSafeAreaInsets", this, 1).apply {
            addElement("insets", false)
        }

    override fun deserialize(decoder: Decoder): SafeAreaInsetsEvent {
        val descriptor = descriptor
        val composite = decoder.beginStructure(descriptor)

        // Stays null if insets never appears. The constructor throws on the clear bit before it
        // would dereference this value.
        var insets: SafeAreaInsets? = null

        var byteMask = 0

        loop@ while (true) {
            when (val i = composite.decodeElementIndex(descriptor)) {
                -1 -> break@loop
                0 -> {
                    insets = composite.decodeSerializableElement(descriptor, i, SafeAreaInsetsSerializer, insets)
                    byteMask = byteMask or 0x1
                }

                else -> throw UnknownFieldException(i)
            }
        }

        composite.endStructure(descriptor)

        return SafeAreaInsetsEvent(
            byteMask,
            insets,
        )
    }

    override fun serialize(encoder: Encoder, value: SafeAreaInsetsEvent) {
        val descriptor = descriptor
        val composite = encoder.beginStructure(descriptor)
        // Always written because the descriptor marks insets as required. The nested sides follow
        // SafeAreaInsetsSerializer's own rules for defaults.
        composite.encodeSerializableElement(descriptor, 0, SafeAreaInsetsSerializer, value.insets)
        composite.endStructure(descriptor)
    }
}
