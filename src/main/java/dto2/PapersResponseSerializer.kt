/*
 * Serializer for PapersResponse written in the shape of plugin-generated code, with five elements
 * at fixed indices. The descriptor, childSerializers, deserialize and serialize all refer to
 * elements by index, so their order must stay the same in all four. Decoding walks the incoming
 * keys and records each decoded index in a bit set, then rejects input without laneItems. Encoding
 * always writes laneItems and writes the other elements only when non-null or when the format asks
 * for defaults. The file-level suppression lets it reach library-internal APIs such as
 * GeneratedSerializer and throwMissingFieldException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package dto2

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.throwMissingFieldException
import app.serial.AnyValueSerializer as AnySerializer

@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
object PapersResponseSerializer : kotlinx.serialization.internal.GeneratedSerializer<PapersResponse> {
    /**
     * Element names are the JSON keys, so "topNavigationBar" feeds the topNavigation property. The
     * second argument marks an element optional; only laneItems is required.
     */
    override val descriptor: SerialDescriptor = kotlinx.serialization.internal.PluginGeneratedSerialDescriptor("fi.fenravo.ink.features.common.data.remote.dto.PapersResponse", this, 5).apply {
            addElement("laneItems", false)
            addElement("sectionTheme", true)
            addElement("topNavigationBar", true)
            addElement("analyticsMetadata", true)
            addElement("cdpMetadata", true)
    }

    /**
     * These serializers are built once and reused by childSerializers, deserialize and serialize,
     * so all three see the same map format.
     */
    private val analyticsMetadataSerializer = MapSerializer(String.serializer(), AnySerializer)
    private val cdpMetadataSerializer = MapSerializer(String.serializer(), AnySerializer)

    /**
     * Position in this array equals the descriptor index. Every element except laneItems is
     * wrapped nullable.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf<KSerializer<*>>(LaneItemsSerializer, String.serializer().nullable, TopNavigationSerializer.nullable, analyticsMetadataSerializer.nullable, cdpMetadataSerializer.nullable)



    @Suppress("UNCHECKED_CAST")
override fun deserialize(decoder: Decoder): PapersResponse = decoder.decodeStructure(descriptor) {
            // bit set of decoded element indices
            var seen = 0
            // Each local starts at null and is passed back to its decode call as the previous
            // value, in case the same key is read again.
            var laneItems: LaneItems? = null
            var sectionTheme: String? = null
            var topNavigation: TopNavigation? = null
            var analyticsMetadata: Map<String, Any?>? = null
            var cdpMetadata: Map<String, Any?>? = null
            var iterate = true
            while (iterate) {
                // decodeElementIndex gives the descriptor index of the next key, or DECODE_DONE at
                // the end of the object.
                when (val index = decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> iterate = false
                    // Each index sets its own bit (1, 2, 4, 8, 0x10). For example, input with only
                    // laneItems and cdpMetadata leaves seen at 0x11.
                    0 -> { laneItems = decodeSerializableElement(descriptor, index, LaneItemsSerializer, laneItems); seen = seen or 1 }
                    1 -> { sectionTheme = decodeNullableSerializableElement(descriptor, index, String.serializer(), sectionTheme); seen = seen or 2 }
                    2 -> { topNavigation = decodeNullableSerializableElement(descriptor, index, TopNavigationSerializer, topNavigation); seen = seen or 4 }
                    3 -> { analyticsMetadata = decodeNullableSerializableElement(descriptor, index, analyticsMetadataSerializer, analyticsMetadata); seen = seen or 8 }
                    4 -> { cdpMetadata = decodeNullableSerializableElement(descriptor, index, cdpMetadataSerializer, cdpMetadata); seen = seen or 0x10 }
                    else -> throw UnknownFieldException(index)
                }
            }
            // Only bit 1 (laneItems) is checked. Input carrying just cdpMetadata gives seen 0x10,
            // so this throws a missing-field error for laneItems.
            if ((seen and 1) != 1) throwMissingFieldException(seen, 1, descriptor)
            // Once the check passes, index 0 was decoded, so laneItems holds the decoded value.
            PapersResponse(laneItems = laneItems!!, sectionTheme = sectionTheme, topNavigation = topNavigation, analyticsMetadata = analyticsMetadata, cdpMetadata = cdpMetadata)
}

    /**
     * A null optional element is skipped unless shouldEncodeElementDefault asks for it, for
     * example under a Json configuration with encodeDefaults enabled.
     */
    override fun serialize(encoder: Encoder, value: PapersResponse) = encoder.encodeStructure(descriptor) {
            encodeSerializableElement(descriptor, 0, LaneItemsSerializer, value.laneItems)
            // A null sectionTheme with defaults off leaves the key out. Decoding then restores
            // null, which matches the property default.
            if (shouldEncodeElementDefault(descriptor, 1) || value.sectionTheme != null) encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.sectionTheme)
            if (shouldEncodeElementDefault(descriptor, 2) || value.topNavigation != null) encodeNullableSerializableElement(descriptor, 2, TopNavigationSerializer, value.topNavigation)
            if (shouldEncodeElementDefault(descriptor, 3) || value.analyticsMetadata != null) encodeNullableSerializableElement(descriptor, 3, analyticsMetadataSerializer, value.analyticsMetadata)
            if (shouldEncodeElementDefault(descriptor, 4) || value.cdpMetadata != null) encodeNullableSerializableElement(descriptor, 4, cdpMetadataSerializer, value.cdpMetadata)
    }

}
