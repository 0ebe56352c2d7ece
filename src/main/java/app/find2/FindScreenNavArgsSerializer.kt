/*
 * Encodes and decodes FindScreenNavArgs as a structure with a single optional element at index 0,
 * the top bar action list. Both directions reuse the element serializer from FindScreenNavArgs'
 * companion. Writing skips the element when it is null unless the format asks for defaults.
 * Reading loops over element indices until the decoder reports the end, so an absent element
 * leaves the null default. The file-wide suppression allows use of the library's internal
 * descriptor and serializer types.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.find2

import app.events.TopBarAction as StateObject
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
internal object FindScreenNavArgsSerializer : GeneratedSerializer<FindScreenNavArgs> {
    /**
     * The single element is marked optional, matching the null default in the constructor.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("fi.fenravo.ink.features.find.FindScreenNavArgs", this, 1).apply {
        addElement("submenuContextTopBarActions", true)
    }

    /**
     * Wrapped as nullable because the property may hold null.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(FindScreenNavArgs.childSerializers[0].nullable)

    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()

    override fun serialize(encoder: Encoder, navArgs: FindScreenNavArgs) {
        val compositeEncoder = encoder.beginStructure(descriptor)
        val serializers = FindScreenNavArgs.childSerializers
        // A null list equals the default, so it is written only when the format asks for defaults
        // to be encoded.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 0) || navArgs.submenuContextTopBarActions != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 0, serializers[0], navArgs.submenuContextTopBarActions)
        }
        compositeEncoder.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): FindScreenNavArgs {
        val compositeDecoder = decoder.beginStructure(descriptor)
        val serializers = FindScreenNavArgs.childSerializers
        // Starts at the constructor default, so input without the element decodes to the same
        // value as FindScreenNavArgs().
        var actions: ArrayList<StateObject>? = null
        var keepReading = true
        while (keepReading) {
            when (val index = compositeDecoder.decodeElementIndex(descriptor)) {
                -1 -> keepReading = false
                // The value read so far goes in as the previous value, so a repeated element is
                // handled by the format rather than dropped here.
                0 -> actions = compositeDecoder.decodeNullableSerializableElement(descriptor, 0, serializers[0], actions)
                else -> throw UnknownFieldException(index)
            }
        }
        // The structure has to be closed before returning.
        compositeDecoder.endStructure(descriptor)
        return FindScreenNavArgs(actions)
    }
}
