/*
 * Converts SegmentMap to and from a structured format such as JSON as five optional
 * string-to-string maps. The descriptor, childSerializers, deserialize and serialize all use
 * element indices 0–4, each matched to the same slot of SegmentMap.serializers, so a field that is
 * added or reordered must change in all of them. Decoding records which elements appeared in a bit
 * mask. Encoding leaves out a map equal to its empty or built-in default unless the format asks
 * for defaults.
 */
package app.promo3

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException

import kotlinx.serialization.descriptors.SerialDescriptor

import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import app.promo3.CampaignConfig as SegmentMap

/**
 * The opt-in is needed because GeneratedSerializer is internal kotlinx.serialization API; the
 * suppression covers the casts of decoded values and serializers.
 */
@OptIn(InternalSerializationApi::class)
@Suppress("UNCHECKED_CAST")
object SegmentMapSerializer : GeneratedSerializer<SegmentMap>  {
    /**
     * Every element is optional, so an input object missing any of the five keys still decodes,
     * and that field's local stays null.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("fi.fenravo.ink.core.tracker.segments.segmentmap.SegmentMap") {
        element("segmentToGenderMap", SegmentMap.serializers[0].descriptor, isOptional = true)
        element("segmentToAgeMap", SegmentMap.serializers[1].descriptor, isOptional = true)
        element("segmentToCountyMap", SegmentMap.serializers[2].descriptor, isOptional = true)
        element("segmentToCityMap", SegmentMap.serializers[3].descriptor, isOptional = true)
        element("otherWhitelistedSegmentMapping", SegmentMap.serializers[4].descriptor, isOptional = true)
    }

    /**
     * Array position must equal the element index in the descriptor.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val serializers = SegmentMap.serializers
        return arrayOf(serializers[0], serializers[1], serializers[2], serializers[3], serializers[4])
    }

    /**
     * Reads elements in whatever order the decoder reports them until DECODE_DONE, then builds
     * SegmentMap from the mask and the five collected values.
     */
    override fun deserialize(decoder: Decoder): SegmentMap {
        val serialDescriptor = descriptor
        val compositeDecoder = decoder.beginStructure(serialDescriptor)
        val serializers = SegmentMap.serializers
        var decoding = true
        // Holds one bit per element index: 1 for index 0, 2 for 1, 4 for 2, 8 for 3 and 0x10 for
        // 4. An input holding only segmentToAgeMap and segmentToCityMap ends with mask 2 or 8,
        // which is 10.
        var mask : Int = 0
        var segmentToGenderMap : Map<String, String>? = null
        var segmentToAgeMap : Map<String, String>? = null
        var segmentToCountyMap : Map<String, String>? = null
        var segmentToCityMap : Map<String, String>? = null
        var otherWhitelistedSegmentMapping : Map<String, String>? = null
        do
        {
            // Each branch passes the value already read for its element as the previous value, so
            // a repeated key hands the earlier map back to the element serializer.
            when (val index = compositeDecoder.decodeElementIndex(serialDescriptor)) {
                CompositeDecoder.DECODE_DONE -> {
                    decoding = false
                }
                0 -> {
                    segmentToGenderMap = compositeDecoder.decodeSerializableElement(serialDescriptor, 0, serializers[0], segmentToGenderMap) as Map<String, String>?
                    mask = mask or 1
                }
                1 -> {
                    segmentToAgeMap = compositeDecoder.decodeSerializableElement(serialDescriptor, 1, serializers[1], segmentToAgeMap) as Map<String, String>?
                    mask = mask or 2
                }
                2 -> {
                    segmentToCountyMap = compositeDecoder.decodeSerializableElement(serialDescriptor, 2, serializers[2], segmentToCountyMap) as Map<String, String>?
                    mask = mask or 4
                }
                3 -> {
                    segmentToCityMap = compositeDecoder.decodeSerializableElement(serialDescriptor, 3, serializers[3], segmentToCityMap) as Map<String, String>?
                    mask = mask or 8
                }
                4 -> {
                    otherWhitelistedSegmentMapping = compositeDecoder.decodeSerializableElement(serialDescriptor, 4, serializers[4], otherWhitelistedSegmentMapping) as Map<String, String>?
                    mask = mask or 0x10
                }
                else -> {
                    // Indices outside 0–4 throw; when called from CdpMappingLoader.loadCdpMapping,
                    // this and any other decoding exception become a null mapping.
                    throw SerializationException("An unknown field for index $index")
                }
            }
        }
        while (decoding)
        // Pairs with beginStructure above and runs only after DECODE_DONE has ended the loop.
        compositeDecoder.endStructure(serialDescriptor)
        // The mask comes first, ahead of the five maps in element order.
        return SegmentMap(mask, segmentToGenderMap, segmentToAgeMap, segmentToCountyMap, segmentToCityMap, otherWhitelistedSegmentMapping)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return super.typeParametersSerializers()
    }

    /**
     * Writes elements in index order between beginStructure and endStructure, skipping each one
     * that matches its default unless shouldEncodeElementDefault returns true for that index.
     */
    override fun serialize(encoder: Encoder, value: SegmentMap) {
        val serialDescriptor = descriptor
        val compositeEncoder = encoder.beginStructure(serialDescriptor)
        val serializers = SegmentMap.serializers
        // Map equality compares entries, so any empty map matches this one while null does not,
        // and a null field is still written. For example, segmentToAgeMap set to emptyMap() is
        // left out when defaults are not requested.
        val emptyMap = emptyMap<Any?, Any?>()
        if (compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 0) || value.segmentToGenderMap != emptyMap)
        {
            compositeEncoder.encodeSerializableElement(serialDescriptor, 0, serializers[0] as KSerializer<Any?>, value.segmentToGenderMap)
        }
        if (compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 1) || value.segmentToAgeMap != emptyMap)
        {
            compositeEncoder.encodeSerializableElement(serialDescriptor, 1, serializers[1] as KSerializer<Any?>, value.segmentToAgeMap)
        }
        if (compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 2) || value.segmentToCountyMap != emptyMap)
        {
            compositeEncoder.encodeSerializableElement(serialDescriptor, 2, serializers[2] as KSerializer<Any?>, value.segmentToCountyMap)
        }
        if (compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 3) || value.segmentToCityMap != emptyMap)
        {
            compositeEncoder.encodeSerializableElement(serialDescriptor, 3, serializers[3] as KSerializer<Any?>, value.segmentToCityMap)
        }

        val otherWhitelistedSegmentMapping = value.otherWhitelistedSegmentMapping
        // When the format does not ask for defaults, element 4 is compared with the built-in table
        // below; otherwise it is written as is.
        if (!compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 4))
        {
            // Only written when it differs from the built-in default mapping
            val defaultMapping = mapOf(
                Pair("a8b64ada-d91e-405d-b3ad-323841c358cf", "oup-m"),
                Pair("7f9bc94f-4aca-484c-b017-52ad58a20329", "oup-f"),
                Pair("9c97e6b4-3ace-4cc2-87a4-ca67782c6c51", "oup-1"),
                Pair("9ec93072-eea6-48cb-aa3b-ea499a9228c0", "oup-2"),
                Pair("bbab0bdc-9580-49b6-8605-2f20697f4356", "oup-3"),
                Pair("bb76d0f8-c7e7-45e6-bb54-3d1098d09be6", "oup-4"),
                Pair("e916de1f-e4e8-4bfe-be01-7786fa8ecc40", "oup-5"),
                Pair("ae7d3f82-3fff-4482-b3a5-2fad543b7f43", "oup-6"),
                Pair("0b4013c0-6d99-4a14-8bbf-136c4848f86a", "oup-teen"),
                Pair("02163c10-67d2-46e8-9b9f-27a4404d09df", "oup-18+"),
                Pair("580672d9-3459-485f-bda0-b2fba5c2bc49", "alpromo"),
                Pair("f46ae67d-7e6e-4933-a9ac-27ce57eaed3d", "skpromo"),
                Pair("0f9a0447-2d76-4e78-83e5-f7af18888237", "rkspromo"),
                Pair("f3bc6725-2fde-4915-ab5b-53d0499fcf32", "jspromo"),
                Pair("8a270df9-864c-49fc-8eca-680977520cda", "janpromo"),
                Pair("00a218a0-f76a-45e4-ae67-565edfa45364", "sukpromo"),
                Pair("a7904852-04a6-41ca-aff3-762ab1d8f058", "cardexp"),
                Pair("7d2d678f-ee2b-4327-baa9-97207e77731b", "failchrg"),
                Pair("3c81b33f-a6d9-4e62-a8b5-975a8e7447d7", "subs-dl")
            )
            // Equality is by entries, so a map holding exactly these pairs in any order is left
            // out, while one added, removed or changed entry writes the whole map.
            if (otherWhitelistedSegmentMapping != defaultMapping)
            {
                compositeEncoder.encodeSerializableElement(serialDescriptor, 4, serializers[4] as KSerializer<Any?>, otherWhitelistedSegmentMapping)
            }
        }
        else
        {
            // Written even when it equals the built-in table or is null.
            compositeEncoder.encodeSerializableElement(serialDescriptor, 4, serializers[4] as KSerializer<Any?>, otherWhitelistedSegmentMapping)
        }
        compositeEncoder.endStructure(serialDescriptor)
    }

}
