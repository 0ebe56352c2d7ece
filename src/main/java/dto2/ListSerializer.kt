package dto2

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Serializer for lists whose elements are handled by [ClassSerializer].
 */
object ListSerializer : KSerializer<List<*>> {
    /**
     * Descriptor, decoding and encoding all go through this one delegate built from
     * ClassSerializer, keeping them in step.
     */
    private val delegate = Kg.a_2(ClassSerializer)
    override val descriptor: SerialDescriptor get() = delegate.d

    override fun deserialize(decoder: Decoder): List<*> = delegate.a(decoder)
    override fun serialize(encoder: Encoder, value: List<*>) {
        delegate.c.serialize(encoder, value)
    }
}
