/*
 * Holds five string-keyed maps for campaign segment lookups and is marked for kotlinx
 * serialization. The static serializer array supplies one String-to-String map serializer per
 * field, in declaration order. The no-arg constructor leaves the first four maps empty and fills
 * the fifth with fixed identifier-to-code defaults. The masked constructor builds the same
 * defaults field by field unless that field's bit is set, in which case it uses the caller's map.
 * Four getters expose the first four maps, and the fifth is read through its public final field.
 */
package app.promo3;

import kotlin.Pair;

import kotlin.collections.MapsKt;

import kotlinx.serialization.Serializable;

import kotlinx.serialization.KSerializer;

import kotlin.jvm.internal.StringCompanionObject;
import kotlinx.serialization.builtins.BuiltinSerializersKt;

import java.util.Map;

@Serializable
public class CampaignConfig {
    public static final SegmentCodesSerializer Companion = new SegmentCodesSerializer();
    /**
     * Five MapSerializers, indexed 0 to 4 in field order, each using one String serializer for
     * both keys and values.
     */
    public static final KSerializer[] serializers;

    /**
     * Read through getSegmentToGenderMap and supplied in the masked constructor only under mask
     * bit value 1.
     */
    public final Map segmentToGenderMap;

    public final Map segmentToAgeMap;

    public final Map segmentToCountyMap;

    public final Map segmentToCityMap;

    /**
     * Has no getter, so it is read only through this public field, and it is the only map that is
     * non-empty by default.
     */
    public final Map otherWhitelistedSegmentMapping;

    static {
        KSerializer serializer = BuiltinSerializersKt.serializer(StringCompanionObject.INSTANCE);
        serializers = new KSerializer[]{BuiltinSerializersKt.MapSerializer(serializer, serializer), BuiltinSerializersKt.MapSerializer(serializer, serializer), BuiltinSerializersKt.MapSerializer(serializer, serializer), BuiltinSerializersKt.MapSerializer(serializer, serializer), BuiltinSerializersKt.MapSerializer(serializer, serializer)};
    }

    public CampaignConfig() {
        // One empty-map reference is shared by all four fields, so they refer to the same object
        // until a caller's map replaces one of them.
        Map emptyMap = MapsKt.emptyMap();
        this.segmentToGenderMap = emptyMap;
        this.segmentToAgeMap = emptyMap;
        this.segmentToCountyMap = emptyMap;
        this.segmentToCityMap = emptyMap;
        // Default other whitelisted segment mapping from fixed identifiers to short codes; keys must stay unique.
        this.otherWhitelistedSegmentMapping = MapsKt.mapOf(new Pair[]{new Pair("a8b64ada-d91e-405d-b3ad-323841c358cf", "oup-m"), new Pair("7f9bc94f-4aca-484c-b017-52ad58a20329", "oup-f"), new Pair("9c97e6b4-3ace-4cc2-87a4-ca67782c6c51", "oup-1"), new Pair("9ec93072-eea6-48cb-aa3b-ea499a9228c0", "oup-2"), new Pair("bbab0bdc-9580-49b6-8605-2f20697f4356", "oup-3"), new Pair("bb76d0f8-c7e7-45e6-bb54-3d1098d09be6", "oup-4"), new Pair("e916de1f-e4e8-4bfe-be01-7786fa8ecc40", "oup-5"), new Pair("ae7d3f82-3fff-4482-b3a5-2fad543b7f43", "oup-6"), new Pair("0b4013c0-6d99-4a14-8bbf-136c4848f86a", "oup-teen"), new Pair("02163c10-67d2-46e8-9b9f-27a4404d09df", "oup-18+"), new Pair("580672d9-3459-485f-bda0-b2fba5c2bc49", "alpromo"), new Pair("f46ae67d-7e6e-4933-a9ac-27ce57eaed3d", "skpromo"), new Pair("0f9a0447-2d76-4e78-83e5-f7af18888237", "rkspromo"), new Pair("f3bc6725-2fde-4915-ab5b-53d0499fcf32", "jspromo"), new Pair("8a270df9-864c-49fc-8eca-680977520cda", "janpromo"), new Pair("00a218a0-f76a-45e4-ae67-565edfa45364", "sukpromo"), new Pair("a7904852-04a6-41ca-aff3-762ab1d8f058", "cardexp"), new Pair("7d2d678f-ee2b-4327-baa9-97207e77731b", "failchrg"), new Pair("3c81b33f-a6d9-4e62-a8b5-975a8e7447d7", "subs-dl")});
    }

    /**
     * Each set bit of i says the matching map argument is present: 1, 2, 4, 8, 16 for the five
     * fields in declaration order. For example i = 5 keeps the gender and county maps and defaults the
     * rest.
     */
    public CampaignConfig(int i, Map map, Map map2, Map map3, Map map4, Map map5) {
        // For i = 0 every field takes its default, which gives the same contents as the no-arg
        // constructor. For i = 31 all five arguments are stored as passed, including any null.
        Map emptyMap = MapsKt.emptyMap();
        // Bit 0 of the presence mask picks the supplied gender map; when clear the field falls back
        // to the shared empty map, matching the no-arg constructor.
        this.segmentToGenderMap = (i & 1) == 0 ? emptyMap : map;
        // Bit value 2: i = 6 takes map2 here because 6 & 2 = 2.
        if ((i & 2) == 0) {
            this.segmentToAgeMap = emptyMap;
        } else {
            this.segmentToAgeMap = map2;
        }
        // Bit value 4: for i = 3, 3 & 4 = 0, so the county map stays empty and map3 is ignored.
        if ((i & 4) == 0) {
            this.segmentToCountyMap = emptyMap;
        } else {
            this.segmentToCountyMap = map3;
        }
        // An argument whose bit is clear is never read, so whatever is passed in that position has
        // no effect.
        if ((i & 8) == 0) {
            this.segmentToCityMap = emptyMap;
        } else {
            this.segmentToCityMap = map4;
        }
        // Bit 4 (value 16) covers the other whitelisted segment mapping; when clear, the same nineteen id-to-code defaults as
        // the no-arg constructor are rebuilt, so both constructors must stay in step.
        if ((i & 16) == 0) {
            this.otherWhitelistedSegmentMapping = MapsKt.mapOf(new Pair[]{new Pair("a8b64ada-d91e-405d-b3ad-323841c358cf", "oup-m"), new Pair("7f9bc94f-4aca-484c-b017-52ad58a20329", "oup-f"), new Pair("9c97e6b4-3ace-4cc2-87a4-ca67782c6c51", "oup-1"), new Pair("9ec93072-eea6-48cb-aa3b-ea499a9228c0", "oup-2"), new Pair("bbab0bdc-9580-49b6-8605-2f20697f4356", "oup-3"), new Pair("bb76d0f8-c7e7-45e6-bb54-3d1098d09be6", "oup-4"), new Pair("e916de1f-e4e8-4bfe-be01-7786fa8ecc40", "oup-5"), new Pair("ae7d3f82-3fff-4482-b3a5-2fad543b7f43", "oup-6"), new Pair("0b4013c0-6d99-4a14-8bbf-136c4848f86a", "oup-teen"), new Pair("02163c10-67d2-46e8-9b9f-27a4404d09df", "oup-18+"), new Pair("580672d9-3459-485f-bda0-b2fba5c2bc49", "alpromo"), new Pair("f46ae67d-7e6e-4933-a9ac-27ce57eaed3d", "skpromo"), new Pair("0f9a0447-2d76-4e78-83e5-f7af18888237", "rkspromo"), new Pair("f3bc6725-2fde-4915-ab5b-53d0499fcf32", "jspromo"), new Pair("8a270df9-864c-49fc-8eca-680977520cda", "janpromo"), new Pair("00a218a0-f76a-45e4-ae67-565edfa45364", "sukpromo"), new Pair("a7904852-04a6-41ca-aff3-762ab1d8f058", "cardexp"), new Pair("7d2d678f-ee2b-4327-baa9-97207e77731b", "failchrg"), new Pair("3c81b33f-a6d9-4e62-a8b5-975a8e7447d7", "subs-dl")});
        } else {
            // The caller's map replaces the defaults completely, and no default entries are merged
            // into it.
            this.otherWhitelistedSegmentMapping = map5;
        }
    }

    /**
     * Each getter returns the stored reference itself, so callers get the same map object the
     * field holds.
     */
    public Map getSegmentToAgeMap() {
        return segmentToAgeMap;
    }

    public Map getSegmentToCityMap() {
        return segmentToCityMap;
    }

    public Map getSegmentToCountyMap() {
        return segmentToCountyMap;
    }

    public Map getSegmentToGenderMap() {
        return segmentToGenderMap;
    }
}
