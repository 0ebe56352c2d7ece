/*
 * Serializer for TitleLabelDto over two nullable String elements, text and style, written in the
 * shape of plugin-generated code. Both elements are non-optional, so decoding records each key
 * seen in a bit set and rejects input that lacks either key, while still accepting an explicit
 * null. Encoding always writes both elements, nulls included, so its own output carries both keys
 * and passes that check when read back.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package dto2

import kotlinx.serialization.ExperimentalSerializationApi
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
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
object TitleLabelDtoSerializer : kotlinx.serialization.internal.GeneratedSerializer<TitleLabelDto> {
    /**
     * false marks each element as required even though its value type is nullable.
     */
    override val descriptor: SerialDescriptor = kotlinx.serialization.internal.PluginGeneratedSerialDescriptor("fi.fenravo.ink.features.common.data.remote.dto.TitleLabelDto", this, 2).apply {
            addElement("text", false)
            addElement("style", false)
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf<KSerializer<*>>(String.serializer().nullable, String.serializer().nullable)



    @Suppress("UNCHECKED_CAST")
override fun deserialize(decoder: Decoder): TitleLabelDto = decoder.decodeStructure(descriptor) {
            // bit set of decoded element indices
            var seen = 0
            // Both locals start at null and are handed back to the decode calls as previous
            // values.
            var text: String? = null
            var style: String? = null
            var iterate = true
            while (iterate) {
                when (val index = decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> iterate = false
                    0 -> { text = decodeNullableSerializableElement(descriptor, index, String.serializer(), text); seen = seen or 1 }
                    1 -> { style = decodeNullableSerializableElement(descriptor, index, String.serializer(), style); seen = seen or 2 }
                    else -> throw UnknownFieldException(index)
                }
            }
            // Mask 3 covers bit 1 (text) and bit 2 (style). {"text":"A"} gives seen 1, and 1 and 3
            // is 1, so this throws. {"text":null,"style":null} gives 3 and yields a label with
            // both values null.
            if ((seen and 3) != 3) throwMissingFieldException(seen, 3, descriptor)
            TitleLabelDto(text = text, style = style)
}

    /**
     * No shouldEncodeElementDefault check is made because neither property has a default, so a
     * null is written as an explicit null.
     */
    override fun serialize(encoder: Encoder, value: TitleLabelDto) = encoder.encodeStructure(descriptor) {
            encodeNullableSerializableElement(descriptor, 0, String.serializer(), value.text)
            encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.style)
    }

}
