/*
 * Encodes and decodes a List<FeedItem> by forwarding every call to one standard list serializer
 * built over ClassSerializer.INSTANCE.
 */
package dto2

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer as KListSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Serializer for lists whose elements are handled by [ClassSerializer].
 */
object ListSerializer : KSerializer<List<FeedItem>> {
    private val delegate = KListSerializer(ClassSerializer.INSTANCE)
    /**
     * Reusing the delegate's descriptor keeps the declared shape the same as what the delegate
     * actually reads and writes.
     */
    override val descriptor: SerialDescriptor get() = delegate.descriptor

    override fun deserialize(decoder: Decoder): List<FeedItem> = delegate.deserialize(decoder)
    override fun serialize(encoder: Encoder, value: List<FeedItem>) {
        delegate.serialize(encoder, value)
    }
}
