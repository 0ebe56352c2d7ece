/*
 * Supplies fixed lookup tables from UUID-form string keys to short code strings, exposed through
 * the four CampaignConfig segment getters. All tables are static, so every instance, including
 * INSTANCE, returns the same map objects. Kotlin's mapOf keeps entries in the order they are
 * listed, so iteration follows the source order.
 */
package app.promo3;

import kotlin.Pair;

import kotlin.collections.MapsKt;

import java.util.Map;

public final class ProductCodeTables extends CampaignConfig {
    /**
     * Shared singleton; since the getters only return static fields, a new instance would return
     * exactly the same tables.
     */
    public static final ProductCodeTables INSTANCE = new ProductCodeTables();
    /**
     * Two entries, each mapping a key to a single lowercase letter.
     */
    public static final Map<String, String> shortCodes = MapsKt.mapOf(
            new Pair<>("59cae873-6d6e-4583-af57-63ef67a08c81", "f"),
            new Pair<>("33c743ae-f9f9-40d3-8680-7a68c3370648", "m"));
    /**
     * Six entries whose values run from "6" down to "1" in listing order, so iteration yields "6"
     * first.
     */
    public static final Map<String, String> digitCodes = MapsKt.mapOf(
            new Pair<>("dd6562e1-a177-4749-8353-0f9e15044e86", "6"),
            new Pair<>("15418e7f-1ab9-42b0-8d31-2253252c15d7", "5"),
            new Pair<>("e091dc27-2606-4123-89ec-dfcdb4b6b50f", "4"),
            new Pair<>("33f714f5-b4bf-41f6-b675-2b0bdaab8c5e", "3"),
            new Pair<>("a217d700-40c3-459f-8751-ea2a9436034d", "2"),
            new Pair<>("df37ea20-e61b-45db-8409-eebc83101b19", "1"));
    /**
     * Sixteen entries valued "02-L" through "19-L"; "05-L" and "10-L" do not appear, so no key
     * maps to them. If a key were listed twice, mapOf would keep the later value.
     */
    public static final Map<String, String> levelCodes = MapsKt.mapOf(
            new Pair<>("128bbe52-7714-4a2f-8ba2-abbc12edf581", "02-L"),
            new Pair<>("60eba652-b205-46d7-b10f-63291392683e", "03-L"),
            new Pair<>("8ef7f5ec-62fb-4639-a3d3-d36018239166", "04-L"),
            new Pair<>("c057bbeb-59e7-4d36-9f4b-f7d58d340493", "06-L"),
            new Pair<>("941805c1-5e9a-48f6-995f-a1c15e0fa33e", "07-L"),
            new Pair<>("cb230a36-d90d-45d4-8866-7584811bcae8", "08-L"),
            new Pair<>("2a3acb83-1224-4b39-a6ed-72e25cda5af7", "09-L"),
            new Pair<>("1ed2faa0-8aa1-4faf-92a3-7dc06396099d", "11-L"),
            new Pair<>("f3930a3a-e302-490c-9757-ba9c01a187ef", "12-L"),
            new Pair<>("8b1bbb9c-1b46-43fd-9e36-d2ec7d99833e", "13-L"),
            new Pair<>("9390493f-e6c8-43a8-9dd7-2c0696d0feb0", "14-L"),
            new Pair<>("651864a7-44f9-4f81-ac55-1c41732af84f", "15-L"),
            new Pair<>("3baaafb7-277b-40c0-9954-5b8db8831f7e", "16-L"),
            new Pair<>("21dbca8b-9d74-4ff6-b3d4-45b7218a99bf", "17-L"),
            new Pair<>("507781a5-7171-4d13-8783-729f64a6f4b6", "18-L"),
            new Pair<>("fe143cc0-d047-40f3-bbb9-6a6f77249e15", "19-L"));
    /**
     * Empty and read-only, so every getSegmentToCityMap lookup yields null.
     */
    public static final Map<String, String> fallbackTable = MapsKt.emptyMap();

    /**
     * Getter and table names differ: county reads levelCodes, age reads digitCodes, gender reads
     * shortCodes.
     */
    @Override // app.promo3.CampaignConfig
    public final Map<String, String> getSegmentToCountyMap() {
        return levelCodes;
    }

    /**
     * Each getter returns the same static map on every call, with no copy made.
     */
    @Override // app.promo3.CampaignConfig
    public final Map<String, String> getSegmentToAgeMap() {
        return digitCodes;
    }

    @Override // app.promo3.CampaignConfig
    public final Map<String, String> getSegmentToGenderMap() {
        return shortCodes;
    }

    @Override // app.promo3.CampaignConfig
    public final Map<String, String> getSegmentToCityMap() {
        // Any city segment key resolves to null, because this map has no entries.
        return fallbackTable;
    }
}
