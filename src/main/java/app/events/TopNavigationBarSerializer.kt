/*
 * Reads and writes TopNavigationBar as two optional elements, transparent at index 0 and actions
 * at index 1. Decoding records which elements arrived in a bit mask and fills absent ones with the
 * data class defaults. Serializing skips values equal to those defaults unless the format asks for
 * defaults to be written.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.events

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object TopNavigationBarSerializer : GeneratedSerializer<TopNavigationBar> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("fi.fenravo.ink.core.webview.model.TopNavigationBar", TopNavigationBarSerializer, 2).apply {
            // Optional elements let input omit either key without a missing-field error.
            addElement("transparent", isOptional = true)
            addElement("actions", isOptional = true)
        }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        Boolean.serializer().nullable,
        TopNavigationBar.fieldSerializers[1]!!,
    )

    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()

    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): TopNavigationBar = decoder.decodeStructure(descriptor) {
        // transparent starts null, but an absent element becomes false through bit 0 of seen,
        // while an explicit null is kept: {} gives false, and {"transparent": null} sets seen to 1
        // and gives null.
        var transparent: Boolean? = null
        // An absent actions element falls back to an empty list through the elvis operator.
        var actions: List<NavigationAction>? = null
        var seen = 0
        while (true) {
            val index = decodeElementIndex(descriptor)
            when (index) {
                CompositeDecoder.DECODE_DONE -> break
                0 -> transparent = decodeNullableSerializableElement(descriptor, index, Boolean.serializer(), transparent)
                1 -> actions = decodeSerializableElement(descriptor, index, TopNavigationBar.fieldSerializers[1] as KSerializer<List<NavigationAction>>, actions)
                else -> throw UnknownFieldException(index)
            }
            seen = seen or (1 shl index)
        }
        // Absent elements take their defaults
        TopNavigationBar(if ((seen and 1) == 0) false else transparent, actions ?: emptyList())
    }

    @Suppress("UNCHECKED_CAST")
    override fun serialize(encoder: Encoder, value: TopNavigationBar) = encoder.encodeStructure(descriptor) {
        // Default values are written only when the format asks for them
        if (shouldEncodeElementDefault(descriptor, 0) || value.transparent != false) {
            // Null differs from false, so a null transparent is always written as an explicit
            // null.
            encodeNullableSerializableElement(descriptor, 0, Boolean.serializer(), value.transparent)
        }
        // List equality compares contents, so any empty list counts as the default and is omitted.
        if (shouldEncodeElementDefault(descriptor, 1) || value.actions != emptyList<NavigationAction>()) {
            encodeSerializableElement(descriptor, 1, TopNavigationBar.fieldSerializers[1] as KSerializer<List<NavigationAction>>, value.actions)
        }
    }
}
