/*
 * Converts Core to and from a structured format using a fixed seven-element layout, where each
 * element is addressed by index rather than by property name. The descriptor sets each index's
 * wire name and marks all seven as required, and childSerializers lists the matching element
 * serializers in the same index order. deserialize accepts elements in whatever order the decoder
 * supplies them, records each seen index in a bitmask, rejects input that lacks any of them and
 * then builds Core. serialize writes the seven elements in index order, and nested user and device
 * values go through UserSerializer and DeviceSerializer.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package eventrelay.model

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object CoreSerializer : GeneratedSerializer<Core> {
    /**
     * Some wire names differ from the Kotlin property names (visitID, requestID, nodeID), so input
     * must use these spellings; the order of addElement calls defines the indices used below.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "fi.fenravo.ink.libs.eventrelay.model.Core",
        CoreSerializer,
        7,
    ).apply {
        addElement("brand", false)
        addElement("source", false)
        addElement("visitID", false)
        // Marked required even though requestId may be null, so the key must appear in the input,
        // with null as an allowed value.
        addElement("requestID", false)
        addElement("nodeID", false)
        addElement("user", false)
        addElement("device", false)
    }

    /**
     * Must stay in the descriptor's index order; index 3 uses the nullable string serializer so
     * that requestId can be null.
     */
    override fun childSerializers() = arrayOf<KSerializer<*>>(
        String.serializer(),
        String.serializer(),
        String.serializer(),
        String.serializer().nullable,
        Long.serializer(),
        UserSerializer,
        DeviceSerializer,
    )

    override fun deserialize(decoder: Decoder) = decoder.beginStructure(descriptor).run {
        var brand: String? = null
        var source: String? = null
        var visitId: String? = null
        var requestId: String? = null
        var nodeId = 0L
        var user: User? = null
        var device: Device? = null
        // Bit per element index that was present in the input
        var seenFields = 0
        var reading = true
        while (reading) {
            // Index -1 signals the end of the structure, and any index outside 0..6 is rejected
            // with UnknownFieldException.
            when (val index = decodeElementIndex(descriptor)) {
                -1 -> reading = false
                0 -> {
                    brand = decodeStringElement(descriptor, 0)
                    seenFields = seenFields or 1
                }
                1 -> {
                    source = decodeStringElement(descriptor, 1)
                    seenFields = seenFields or 2
                }
                2 -> {
                    visitId = decodeStringElement(descriptor, 2)
                    seenFields = seenFields or 4
                }
                3 -> {
                    requestId = decodeNullableSerializableElement(descriptor, 3, String.serializer(), requestId)
                    seenFields = seenFields or 8
                }
                4 -> {
                    nodeId = decodeLongElement(descriptor, 4)
                    seenFields = seenFields or 0x10
                }
                5 -> {
                    user = decodeSerializableElement(descriptor, 5, UserSerializer, user)
                    seenFields = seenFields or 0x20
                }
                6 -> {
                    device = decodeSerializableElement(descriptor, 6, DeviceSerializer, device)
                    seenFields = seenFields or 0x40
                }
                else -> throw UnknownFieldException(index)
            }
        }
        endStructure(descriptor)
        // 127 covers bits 0 to 6, one per element. For example, input without nodeID leaves
        // seenFields at 111 (all bits but 0x10); 111 and 127 is 111, not 127, so the missing-field
        // exception names nodeID. The !! assertions below rely on this check.
        if (127 != (seenFields and 127)) throwMissingFieldException(seenFields, 127, descriptor)
        Core(brand!!, source!!, visitId!!, requestId, nodeId, user!!, device!!)
    }

    override fun serialize(encoder: Encoder, value: Core) = encoder.beginStructure(descriptor).run {
        encodeStringElement(descriptor, 0, value.brand)
        encodeStringElement(descriptor, 1, value.source)
        encodeStringElement(descriptor, 2, value.visitId)
        encodeNullableSerializableElement(descriptor, 3, String.serializer(), value.requestId)
        encodeLongElement(descriptor, 4, value.nodeId)
        encodeSerializableElement(descriptor, 5, UserSerializer, value.user)
        encodeSerializableElement(descriptor, 6, DeviceSerializer, value.device)
        endStructure(descriptor)
    }

    /**
     * Empty because Core has no type parameters.
     */
    override fun typeParametersSerializers(): Array<KSerializer<*>> = arrayOf()
}
