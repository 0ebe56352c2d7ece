/*
 * Serializes SubscriptionMetadata as a structure named "initialSubscriptionView" with three
 * optional elements: title, analyticsMetadata and cdpMetadata. The two JsonMap fields are written
 * and read with serializers taken by index from SubscriptionMetadata.serializers, so entries 1 and
 * 2 there must line up with this descriptor's element order. Each field is skipped when it holds
 * its default (an empty title or a null map) unless the format encodes defaults. When a field is
 * absent from the input, it is restored to that same default.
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
object InitialSubscriptionViewSerializer : GeneratedSerializer<SubscriptionMetadata> {
    override fun serialize(encoder: Encoder, value: SubscriptionMetadata) {
        val composite = encoder.beginStructure(descriptor)
        // Only entries 1 and 2 are used here; title goes through encodeStringElement directly.
        val arrKSerializer = SubscriptionMetadata.serializers
        // An empty title counts as the default. For example, title "" with both maps null writes
        // no keys at all.
        if (composite.shouldEncodeElementDefault(descriptor, 0) || value.title != "") {
            composite.encodeStringElement(descriptor, 0, value.title)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 1) || value.analyticsMetadata != null) {
            composite.encodeNullableSerializableElement(descriptor, 1, arrKSerializer[1], value.analyticsMetadata)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 2) || value.cdpMetadata != null) {
            composite.encodeNullableSerializableElement(descriptor, 2, arrKSerializer[2], value.cdpMetadata)
        }
        composite.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): SubscriptionMetadata {
        // These locals start at the values serialize omits, so missing keys decode to "" and null.
        var analyticsMetadata: JsonMap? = null
        val arrKSerializer = SubscriptionMetadata.serializers
        var title = ""
        var cdpMetadata: JsonMap? = null
        val composite = decoder.beginStructure(descriptor)
        var shouldDecode = true
        while (shouldDecode) {
            // Keys may arrive in any order, and an index outside 0 to 2 throws
            // UnknownFieldException.
            when (val index = composite.decodeElementIndex(descriptor)) {
                DECODE_DONE -> shouldDecode = false
                0 -> title = composite.decodeStringElement(descriptor, index)
                1 -> analyticsMetadata = composite.decodeNullableSerializableElement(descriptor, index, arrKSerializer[1], analyticsMetadata)
                2 -> cdpMetadata = composite.decodeNullableSerializableElement(descriptor, index, arrKSerializer[2], cdpMetadata)
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        return SubscriptionMetadata(title = title, analyticsMetadata = analyticsMetadata, cdpMetadata = cdpMetadata)
    }

    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("initialSubscriptionView",this,3).apply {
        addElement(name = "title", isOptional = true)
        addElement(name = "analyticsMetadata", isOptional = true)
        addElement(name = "cdpMetadata", isOptional = true)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Follows the element order: a plain String for title, then nullable forms of the same
        // serializers entries that serialize and deserialize use.
        val kSerializerArray2 = SubscriptionMetadata
        val arrKSerializer = kSerializerArray2.serializers
        return arrayOf(StringSerializer, arrKSerializer[1].nullable, arrKSerializer[2].nullable)
    }
}
