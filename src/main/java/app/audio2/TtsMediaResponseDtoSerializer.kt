/*
 * Reads and writes a TtsMediaResponseDto as a structure with one element, data, whose contents go
 * through TtsMediaDataSerializer.
 */
package app.audio2

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
public object TtsMediaResponseDtoSerializer : GeneratedSerializer<TtsMediaResponseDto> {
    /**
     * The false flag marks data as required, and the element count of 1 matches the single
     * addElement call.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("fi.fenravo.ink.core.audioplayer.model.TtsMediaResponseDto", this, 1).apply {
        addElement("data", false)
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(TtsMediaDataSerializer)

    override fun deserialize(decoder: Decoder): TtsMediaResponseDto {
        val desc = descriptor
        val input = decoder.beginStructure(desc)
        var data: MediaMeta? = null
        loop@ while (true) {
            // Indexes come from the decoder until -1 (DECODE_DONE). Index 0 decodes data and
            // passes in the earlier value in case the key repeats. Any other index fails with
            // UnknownFieldException.
            when (val index = input.decodeElementIndex(desc)) {
                -1 -> break@loop
                0 -> data = input.decodeSerializableElement(desc, index, TtsMediaDataSerializer, data)
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(desc)
        // A payload without data fails here with MissingFieldException, which names the field and
        // the descriptor's serial name.
        return TtsMediaResponseDto(data ?: throw MissingFieldException("data", desc.serialName))
    }

    override fun serialize(encoder: Encoder, value: TtsMediaResponseDto) {
        val desc = descriptor
        val output = encoder.beginStructure(desc)
        output.encodeSerializableElement(desc, 0, TtsMediaDataSerializer, value.data)
        output.endStructure(desc)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
