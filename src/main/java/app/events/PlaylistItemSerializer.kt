/*
 * Serializes PlaylistItem as a structure with one optional nullable string, mediaUrl, at index 0.
 * serialize drops mediaUrl when it is null unless the format encodes defaults. deserialize leaves
 * mediaUrl null when the key is missing or explicitly null, so both input shapes read back as the
 * same object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.events

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder.Companion.DECODE_DONE
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.KSerializer

@OptIn(InternalSerializationApi::class)
object PlaylistItemSerializer : GeneratedSerializer<PlaylistItem> {
    override fun serialize(encoder: Encoder, value: PlaylistItem) {
        val composite = encoder.beginStructure(descriptor)
        // For example, PlaylistItem(mediaUrl = null) encodes as an empty structure, and a non-null
        // URL produces a single mediaUrl key.
        if (composite.shouldEncodeElementDefault(descriptor, 0) || value.mediaUrl != null) {
            composite.encodeNullableSerializableElement(descriptor, 0, StringSerializer, value.mediaUrl)
        }
        composite.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): PlaylistItem {
        var mediaUrl: String? = null
        val composite = decoder.beginStructure(descriptor)
        var shouldDecode = true
        while (shouldDecode) {
            // Only index 0 is known here; any other index the decoder reports throws
            // UnknownFieldException.
            when (val index = composite.decodeElementIndex(descriptor)) {
                DECODE_DONE -> shouldDecode = false
                0 -> mediaUrl = composite.decodeNullableSerializableElement(descriptor, index, StringSerializer, mediaUrl)
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        return PlaylistItem(mediaUrl = mediaUrl)
    }

    /**
     * Marked optional, which matches deserialize: it has no missing-field check and keeps null for
     * an absent key.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("fi.fenravo.ink.core.webview.model.PlaylistItem",this,1).apply {
        addElement(name = "mediaUrl", isOptional = true)
    }

    /**
     * Nullable because serialize can write a null mediaUrl when defaults are encoded.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(StringSerializer.nullable)
    }
}
