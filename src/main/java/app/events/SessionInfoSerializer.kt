/*
 * Reads and writes SessionInfo as two required elements: sessionToken as a string and receivedAt
 * as a Long. Decoding loops over the indices the decoder returns and records them in a mask. After
 * endStructure, it throws a missing-field error unless both elements were read. Encoding writes
 * both elements in index order on every call.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.events

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * Both elements are required by the descriptor; deserialize checks the mask for them.
 */
@OptIn(InternalSerializationApi::class)
object SessionInfoSerializer : GeneratedSerializer<SessionInfo> {
    /**
     * The element order, sessionToken then receivedAt, matches childSerializers and the indices
     * used in both methods.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("fi.fenravo.ink.core.webview.model.SessionInfo", this, 2).apply {
            addElement("sessionToken", false)
            addElement("receivedAt", false)
        }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(String.serializer(), Long.serializer())
    }

    override fun deserialize(decoder: Decoder): SessionInfo {
        val descriptor = this.descriptor
        val beginStructure = decoder.beginStructure(descriptor)
        var str: String? = null
        // j keeps 0L only until the mask check; a missing receivedAt throws before j is used.
        var j = 0L
        // Bit 1 is set for sessionToken and bit 2 for receivedAt; the mask records which
        // elements were read.
        var i = 0
        var z = true
        while (z) {
            val decodeElementIndex = beginStructure.decodeElementIndex(descriptor)
            if (decodeElementIndex == -1) {
                z = false
            } else if (decodeElementIndex == 0) {
                str = beginStructure.decodeStringElement(descriptor, 0)
                i = i or 1
            } else if (decodeElementIndex == 1) {
                j = beginStructure.decodeLongElement(descriptor, 1)
                i = i or 2
            } else {
                // Indices other than 0, 1 and -1 abort decoding with an exception.
                throw UnknownFieldException(decodeElementIndex)
            }
        }
        beginStructure.endStructure(descriptor)
        // The mask can hold only bits 1 and 2, so comparing it with 3 tests that both are set. For
        // example, only sessionToken gives i = 1, and the exception names receivedAt.
        if (i != 3) throwMissingFieldException(i, 3, descriptor)
        // sessionToken comes first, then receivedAt, which is the order of the
        // elements.
        return SessionInfo(str!!, j)
    }

    override fun serialize(encoder: Encoder, sessionInfo: SessionInfo) {
        val descriptor = this.descriptor
        val beginStructure = encoder.beginStructure(descriptor)
        beginStructure.encodeStringElement(descriptor, 0, sessionInfo.sessionToken)
        // receivedAt is always written, even when it is 0.
        beginStructure.encodeLongElement(descriptor, 1, sessionInfo.receivedAt)
        beginStructure.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return emptyArray()
    }
}
