/*
 * Serializes DeviceId as a one-element structure whose only key, "aaid", carries googleAdId. The
 * key is required but its value may be null. serialize always writes it, null included, and
 * deserialize records whether the key appeared and fails after the loop if it did not.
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
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.KSerializer

@OptIn(InternalSerializationApi::class)
object DeviceIdSerializer : GeneratedSerializer<DeviceId> {
    override fun serialize(encoder: Encoder, value: DeviceId) {
        val composite = encoder.beginStructure(descriptor)
        // Written unconditionally because the element is not optional, so a null ID still produces
        // the key with a null value.
        composite.encodeNullableSerializableElement(descriptor, 0, StringSerializer, value.googleAdId)
        composite.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): DeviceId {
        var googleAdId: String? = null
        // Bit 0 records whether aaid appeared. googleAdId cannot carry that information, because
        // null is a valid decoded value.
        var seen = 0
        val composite = decoder.beginStructure(descriptor)
        var shouldDecode = true
        while (shouldDecode) {
            when (val index = composite.decodeElementIndex(descriptor)) {
                DECODE_DONE -> shouldDecode = false
                0 -> {
                    googleAdId = composite.decodeNullableSerializableElement(descriptor, index, StringSerializer, googleAdId)
                    seen = 1
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        // "aaid" is required, even though its value may be null
        if ((seen and 1) == 0) {
            // For example, {} leaves seen at 0, and 0 and 1 is 0, so this throws a missing-field
            // error built from the descriptor. {"aaid":null} sets seen to 1 and yields
            // DeviceId(null).
            throwMissingFieldException(seen, 1, descriptor)
        }
        return DeviceId(googleAdId = googleAdId)
    }

    /**
     * The serial name is a fixed string; the key written to the output comes from addElement.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("fi.fenravo.ink.core.webview.model.DeviceId",this,1).apply {
        addElement(name = "aaid", isOptional = false)
    }

    /**
     * A nullable String at index 0 matches the nullable element calls in serialize and
     * deserialize.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(StringSerializer.nullable)
    }
}
