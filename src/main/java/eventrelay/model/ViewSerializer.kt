/*
 * Converts View to and from a structure of viewInstanceID, url and an optional referrer.
 * deserialize requires only the first two elements and leaves referrer null when it is absent.
 * serialize omits a null referrer unless the encoder asks for default values to be written.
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
object ViewSerializer : GeneratedSerializer<View> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "fi.fenravo.ink.libs.eventrelay.model.View",
        ViewSerializer,
        3,
    ).apply {
        addElement("viewInstanceID", false)
        addElement("url", false)
        // true marks referrer as optional, which is why the mask check below covers only indices 0
        // and 1.
        addElement("referrer", true)
    }

    override fun childSerializers() = arrayOf<KSerializer<*>>(
        String.serializer(),
        String.serializer(),
        String.serializer().nullable,
    )

    override fun deserialize(decoder: Decoder) = decoder.beginStructure(descriptor).run {
        var viewInstanceId: String? = null
        var url: String? = null
        var referrer: String? = null
        // Bit per element index that was present in the input
        var seenFields = 0
        var reading = true
        while (reading) {
            when (val index = decodeElementIndex(descriptor)) {
                -1 -> reading = false
                0 -> {
                    viewInstanceId = decodeStringElement(descriptor, 0)
                    seenFields = seenFields or 1
                }
                1 -> {
                    url = decodeStringElement(descriptor, 1)
                    seenFields = seenFields or 2
                }
                2 -> {
                    referrer = decodeNullableSerializableElement(descriptor, 2, String.serializer(), referrer)
                    seenFields = seenFields or 4
                }
                else -> throw UnknownFieldException(index)
            }
        }
        endStructure(descriptor)
        // Mask 3 ignores bit 2. For example, input with url and referrer but no viewInstanceID
        // gives seenFields 6; 6 and 3 is 2, not 3, so decoding fails. Input with only
        // viewInstanceID and url gives 3 and passes.
        if (3 != (seenFields and 3)) throwMissingFieldException(seenFields, 3, descriptor)
        View(viewInstanceId!!, url!!, referrer)
    }

    override fun serialize(encoder: Encoder, value: View) = encoder.beginStructure(descriptor).run {
        encodeStringElement(descriptor, 0, value.viewInstanceId)
        encodeStringElement(descriptor, 1, value.url)
        // shouldEncodeElementDefault lets the format force a null referrer to be written, as Json
        // does when encodeDefaults is set; otherwise View("a", "u") produces only viewInstanceID
        // and url.
        if ((shouldEncodeElementDefault(descriptor, 2)) || value.referrer != null) {
            encodeNullableSerializableElement(descriptor, 2, String.serializer(), value.referrer)
        }
        endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = arrayOf()
}
