/*
 * Hand-written kotlinx serializer for AdSize that reads and writes two Int elements: width at
 * index 0 and height at index 1. The descriptor fixes the element order that both deserialize and
 * serialize rely on, so the indices in the when branches and in the encode calls must stay in step
 * with it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package dto2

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
object AdSizeSerializer : GeneratedSerializer<AdSize>
{
    override val descriptor: SerialDescriptor
            = PluginGeneratedSerialDescriptor("fi.fenravo.ink.features.common.data.remote.dto.AdSize", this, 2).apply {
        addElement("width", false)
        addElement("height", false)
    }

    override fun childSerializers(): Array<KSerializer<*>>
            = arrayOf(Int.Companion.serializer(), Int.Companion.serializer())

    override fun deserialize(decoder: Decoder): AdSize {
        val descriptor = descriptor
        val composite = decoder.beginStructure(descriptor)
        var continueDecoding = true
        // Bit i of set marks element i as read, so a payload with both fields gives 3 and one with
        // only width gives 1.
        var set = 0
        var width = 0
        var height = 0
        while (continueDecoding) {
            // decodeElementIndex yields -1 once the structure has no more elements, and any index
            // outside 0..1 raises UnknownFieldException.
            when (val elementIndex = composite.decodeElementIndex(this.descriptor)) {
                -1 -> continueDecoding = false
                0 -> {
                    width = composite.decodeIntElement(descriptor, 0)
                    set = set or 1
                }
                1 -> {
                    height = composite.decodeIntElement(descriptor, 1)
                    set = set or 2
                }
                else -> throw UnknownFieldException(elementIndex)
            }
        }
        composite.endStructure(descriptor)
        // No missing-field check is made here; the mask and both values, which stay 0 when unread,
        // go straight to the AdSize constructor.
        return AdSize(set, width, height)
    }

    override fun serialize(encoder: Encoder, value: AdSize) {
        val descriptor = descriptor
        val composite = encoder.beginStructure(descriptor)
        composite.encodeIntElement(descriptor, 0, value.width)
        composite.encodeIntElement(descriptor, 1, value.height)
        composite.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
