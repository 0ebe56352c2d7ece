/*
 * Encodes and decodes EditionProductScreenNavArgs as a four-element structure. The descriptor's
 * element order fixes indices 0 to 3, and childSerializers, deserialize and serialize all rely on
 * those indices, so the four must change together if a field is added or reordered. Decoding
 * accepts elements in any order, stores them in locals, records each one seen in a bit mask, and
 * rejects input that lacks title or url. Encoding always writes title and url, and writes each
 * optional field only when it is non-null or when the format asks for defaults.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.facsimile2

import app.events.TopBarAction
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
object EditionProductScreenNavArgsSerializer : GeneratedSerializer<EditionProductScreenNavArgs> {

    /**
     * The serial name here is what formats see as the type name, so changing it changes the
     * encoded form; 4 is the element count and must equal the number of addElement calls below.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "fi.fenravo.ink.features.papers.EditionProductScreenNavArgs",
        this,
        4
    ).apply {
        // Index 0, required; the mask check in deserialize enforces this.
        addElement(
            name = "title",
            isOptional = false
        )
        addElement(
            name = "url",
            isOptional = false
        )
        // Optional elements may be missing from input, and they then stay null, which matches the
        // class defaults.
        addElement(
            name = "submenuContextTopBarActions",
            isOptional = true
        )
        addElement(
            name = "analyticsAppSource",
            isOptional = true
        )
    }

    @Suppress("UNCHECKED_CAST")
    override fun childSerializers(): Array<KSerializer<*>> {
        val serializers = EditionProductScreenNavArgs.childSerializers
        return arrayOf(
            String.serializer(),
            String.serializer(),
            (serializers[2] as KSerializer<ArrayList<TopBarAction>>).nullable,
            String.serializer().nullable
        )
    }

    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): EditionProductScreenNavArgs {
        // Bit n is set once element n is read: 1 title, 2 url, 4 actions, 8 source.
        var mask = 0
        var title: String? = null
        var url: String? = null
        var submenuContextTopBarActions: ArrayList<TopBarAction>? = null
        var analyticsAppSource: String? = null
        decoder.decodeStructure(descriptor) {
            var reading = true
            while (reading) {
                // Yields the index of the next element present in the input, in the input's own
                // order, or DECODE_DONE at the end.
                when (val index = decodeElementIndex(this@EditionProductScreenNavArgsSerializer.descriptor)) {
                    CompositeDecoder.DECODE_DONE -> reading = false
                    0 -> {
                        title = decodeStringElement(
                            descriptor = this@EditionProductScreenNavArgsSerializer.descriptor,
                            index = 0
                        )
                        mask = mask or 1
                    }
                    1 -> {
                        url = decodeStringElement(
                            descriptor = this@EditionProductScreenNavArgsSerializer.descriptor,
                            index = 1
                        )
                        mask = mask or 2
                    }
                    2 -> {
                        // previousValue passes along any value already read for this element, in
                        // case the same key occurs again.
                        submenuContextTopBarActions = decodeNullableSerializableElement(
                            descriptor = this@EditionProductScreenNavArgsSerializer.descriptor,
                            index = 2,
                            deserializer = EditionProductScreenNavArgs.childSerializers[2] as KSerializer<ArrayList<TopBarAction>>,
                            previousValue = submenuContextTopBarActions
                        )
                        mask = mask or 4
                    }
                    3 -> {
                        analyticsAppSource = decodeNullableSerializableElement(
                            descriptor = this@EditionProductScreenNavArgsSerializer.descriptor,
                            index = 3,
                            deserializer = String.serializer(),
                            previousValue = analyticsAppSource
                        )
                        mask = mask or 8
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        // title and url are required
        if ((mask and 3) != 3) {
            // Example: input holding only title and analyticsAppSource gives mask 1 or 8 = 9, and
            // 9 and 3 = 1, not 3, so url is reported as missing.
            throwMissingFieldException(mask, 3, descriptor)
        }
        // The !! here cannot fail, because the mask check above proved that both title and url
        // were assigned non-null strings.
        return EditionProductScreenNavArgs(
            title = title!!,
            url = url!!,
            submenuContextTopBarActions = submenuContextTopBarActions,
            analyticsAppSource = analyticsAppSource
        )
    }

    @Suppress("UNCHECKED_CAST")
    override fun serialize(encoder: Encoder, value: EditionProductScreenNavArgs) {
        encoder.encodeStructure(descriptor) {
            encodeStringElement(
                descriptor = this@EditionProductScreenNavArgsSerializer.descriptor,
                index = 0,
                value = value.title
            )
            encodeStringElement(
                descriptor = this@EditionProductScreenNavArgsSerializer.descriptor,
                index = 1,
                value = value.url
            )
            // Skipping a null element loses nothing, since decoding leaves a missing element null,
            // the same as the constructor default.
            if (shouldEncodeElementDefault(this@EditionProductScreenNavArgsSerializer.descriptor, 2) || value.submenuContextTopBarActions != null) {
                encodeNullableSerializableElement(
                    descriptor = this@EditionProductScreenNavArgsSerializer.descriptor,
                    index = 2,
                    serializer = EditionProductScreenNavArgs.childSerializers[2] as KSerializer<ArrayList<TopBarAction>>,
                    value = value.submenuContextTopBarActions
                )
            }
            if (shouldEncodeElementDefault(this@EditionProductScreenNavArgsSerializer.descriptor, 3) || value.analyticsAppSource != null) {
                encodeNullableSerializableElement(
                    descriptor = this@EditionProductScreenNavArgsSerializer.descriptor,
                    index = 3,
                    serializer = String.serializer(),
                    value = value.analyticsAppSource
                )
            }
        }
    }
}
