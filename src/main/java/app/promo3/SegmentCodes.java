/*
 * Holds four fixed tables that turn UUID-style segment identifiers into short string codes. The
 * static initializer builds them once, and they are reached through static fields and the four
 * CampaignConfig getter overrides. The getters pair up as follows: county returns formCodes, age
 * returns digitCodes, gender returns sexCodes, and city returns labelCodes. The single shared
 * instance is created before the tables are assigned, so they can only be read after class
 * initialization finishes. No code in this class changes a table once it is built.
 */
package app.promo3;

import kotlin.Pair;

import kotlin.collections.MapsKt;

import java.util.Map;

public final class SegmentCodes extends CampaignConfig {

    /**
     * Returns the shared formCodes field directly rather than building a new map, so every caller
     * sees the same table; a key that is not listed gives null from get.
     */
    @Override
    public final Map getSegmentToCountyMap() {
        return formCodes;
    }

    /**
     * Returns digitCodes, whose values are the strings "1" through "6", so callers must parse them
     * before any numeric use.
     */
    @Override
    public final Map getSegmentToAgeMap() {
        return digitCodes;
    }

    /**
     * Returns sexCodes, a two-entry table whose values are the lowercase strings "f" and "m".
     */
    @Override
    public final Map getSegmentToGenderMap() {
        return sexCodes;
    }

    /**
     * Returns labelCodes; every value ends in -F or -L, so a caller that needs only the
     * three-letter part has to strip that suffix itself.
     */
    @Override
    public final Map getSegmentToCityMap() {
        return labelCodes;
    }

    /**
     * Java runs static initializers in textual order, so this instance is built while the four
     * tables below are still null; code running inside this constructor would read null from them.
     */
    public static final SegmentCodes instance = new SegmentCodes();

    /**
     * Keys are lowercase UUID strings compared with String equality, so an uppercase or braced
     * spelling of the same identifier misses and yields null.
     */
    public static final Map sexCodes;

    /**
     * These are raw Maps, so callers must cast keys and values to String themselves; every entry
     * here holds Strings.
     */
    public static final Map digitCodes;

    /**
     * The values sort badly as plain text because the numbers are not all padded: "10-L" comes
     * before "2-L", while "02-F" comes before "10-F".
     */
    public static final Map formCodes;

    public static final Map labelCodes;

    static {
        // mapOf iterates in the order the pairs are given, and if a key repeats it keeps the last
        // value, so reordering pairs changes iteration but not lookups.
        sexCodes = MapsKt.mapOf(new Pair("2d505c87-a213-419a-b0a3-68f19ce480fb", "f"),
                new Pair("543b4540-8a36-487b-aef1-4c4b6693f5a4", "m"));
        // For example, get("4142c113-98fc-4994-b9c4-0338aa8e30ff") returns "2", and any key that
        // is not listed returns null.
        digitCodes = MapsKt.mapOf(new Pair("174af66a-09a8-42a0-85a9-7a4e83d57b9e", "1"),
                new Pair("4142c113-98fc-4994-b9c4-0338aa8e30ff", "2"), new Pair("7668ebe7-bf95-4477-aac8-21b5248529ed", "3"),
                new Pair("7ba16463-5270-42e9-a2a1-908afcbdf34b", "4"), new Pair("22183dae-ec41-4f0b-b7b4-0077a5b4e421", "5"),
                new Pair("b7ba0324-d0ce-46a3-b6bf-57d1837eb84f", "6"));
        // The arguments are an explicit array here, while the shorter tables pass pairs directly.
        // Both forms reach the same mapOf call. Numbers run 01-F to 19-F (zero-padded), then 1-L
        // to 19-L (not padded). A lookup by code must use these exact spellings.
        formCodes = MapsKt.mapOf(new Pair[]{
                new Pair("31f57952-3d6f-4478-8db5-cab82a933a9f", "01-F"),
                new Pair("6ff24a50-7b10-4936-a4f9-315697dbe39b", "02-F"),
                new Pair("69bdd7a3-02ad-49e0-9d6f-741c9a14fb6c", "03-F"),
                new Pair("57a8021f-ca07-4004-b90c-4839dc6f7b31", "04-F"),
                new Pair("a51e7e2b-7fe9-4ea5-8102-30005232f1b0", "05-F"),
                new Pair("cb3ce377-c932-4d07-8c1b-fa4a39f32da1", "06-F"),
                new Pair("963b0d2f-6aea-480d-a6f0-efa2e7247530", "07-F"),
                new Pair("7bd7d7f8-e01b-4c74-bf0e-95c1ad7578c3", "08-F"),
                new Pair("0af61a4a-df03-4465-8ecc-122a7f24aaeb", "09-F"),
                new Pair("ea4aaf28-34b6-4790-a6e0-f4714eee27aa", "10-F"),
                new Pair("9e22022e-9ab9-4027-9fed-dd386b7553cc", "11-F"),
                new Pair("40afd6be-a8f3-488a-9739-1ada5441556d", "12-F"),
                new Pair("5f55ccfd-cc54-41b7-8e78-47ec75d812b0", "13-F"),
                new Pair("b86efb7c-2dda-4dee-89d4-c898b74acbfc", "14-F"),
                new Pair("2e52539a-35ee-44c9-9cc9-68d851a21cb4", "15-F"),
                new Pair("de4c517f-34c6-45b3-88d4-b0e1d4304f58", "16-F"),
                new Pair("0c38187e-d076-44af-abcf-1f6578f1012b", "17-F"),
                new Pair("ce97f43f-7351-47a7-bf90-231298ec20ce", "18-F"),
                new Pair("873641a3-2eb0-4e75-86f4-6bf72fef3fbb", "19-F"),
                new Pair("40ad873c-ef6b-4809-ba12-e86da0190d10", "1-L"),
                new Pair("c836d044-48d0-46d3-b926-3023a55284a4", "2-L"),
                new Pair("6367b919-a817-4f82-a11c-12f4bb7fe28d", "3-L"),
                new Pair("a0606f1e-d630-4af7-8da3-7857f54d7f82", "4-L"),
                new Pair("4e09b4b8-44d4-469d-bb5c-31de89d8967a", "5-L"),
                new Pair("2a2a2d0a-c78d-48cd-a18b-77a496fc2a18", "6-L"),
                new Pair("32666858-dfa5-48a8-a7b2-8b1b4e3f0145", "7-L"),
                new Pair("e18b4600-4a6f-4bd8-805b-ab7e1914f458", "8-L"),
                new Pair("7aba3d02-7c0f-4bb0-bccb-32d23778dde4", "9-L"),
                new Pair("fb897fb4-474d-47b8-8db3-e2027f834e23", "10-L"),
                new Pair("531a20b0-f623-4680-9881-4f684c1bd2ab", "11-L"),
                new Pair("68f55fee-b14e-4171-96e0-96b9c35f1a9f", "12-L"),
                new Pair("33d3efa9-943a-421e-b9a7-d7ec67ab9822", "13-L"),
                new Pair("60b93bf8-a594-4a03-9c04-d147caa4922f", "14-L"),
                new Pair("7485f50a-2c62-434c-8dd4-bcba739f26c9", "15-L"),
                new Pair("c6e3297b-57b0-4ec7-8fa0-4d2686bad243", "16-L"),
                new Pair("3eb6d519-0ef1-4638-a0e8-9faf5e677f76", "17-L"),
                new Pair("52e80033-739a-427d-8ee0-c796d3dc4f7b", "18-L"),
                new Pair("7553e87f-e6ef-4e84-a7de-d87fba8779f5", "19-L")});
        // The values list three-letter codes with an -F suffix first, then the same codes in the
        // same order with an -L suffix, so iteration yields every -F entry before any -L entry.
        labelCodes = MapsKt.mapOf(new Pair[]{new Pair("3d789084-51bf-4744-8d14-552028824341", "VSA-F"), new Pair("82a1a051-8dcf-4850-9cfb-d7984b2c446a", "SJK-F"), new Pair("b60a4a86-5742-4fb4-9d1e-a9a4966ff10a", "RVN-F"), new Pair("f92e6fbc-c4b6-41aa-912c-ba223b7e3b08", "PRV-F"), new Pair("7bb3f8d9-c9ff-4e0a-b573-f3c0081de5f3", "MLI-F"), new Pair("2012a257-08ef-4126-a984-e893b7e80bf9", "LOH-F"), new Pair("2b7b4e48-5d26-42c2-aa3c-a13d951eb83e", "LPR-F"), new Pair("e71a60f2-159b-4056-b8ff-0e920e947390", "LAH-F"), new Pair("25925a0a-71af-4e53-b184-0b6bc656501f", "KPO-F"), new Pair("f704cc70-c9e5-464f-9b7a-8c7ce51d09dd", "KVL-F"), new Pair("fbef1e10-5e97-4e43-94f3-17602ab96a24", "KOT-F"), new Pair("5c5a3ea9-30eb-4f33-8517-2a69bd5657ba", "KOK-F"), new Pair("1dad8cb7-8c0c-49e0-adf0-c525cdc313cd", "JKL-F"), new Pair("48774bb9-da4b-4ccf-83f5-5afaa79e1098", "JNS-F"), new Pair("87d2cd76-2260-4265-8357-33ec2d74b029", "HML-F"), new Pair("4af88ae2-0935-4cce-affb-ac6496fdbfa3", "HYV-F"), new Pair("1b388f18-87b0-4c4d-9b6f-a67af2f91c70", "RMA-F"), new Pair("4801b450-605d-42d5-8317-7dfb9c9c36a6", "POR-F"), new Pair("d5fef045-4bb8-4869-bfd1-a8815175fefe", "SAL-F"), new Pair("0008b01a-d86f-49d1-bc28-767c077408d8", "JVP-F"), new Pair("2cb3e67b-3fd6-4ee6-9815-5dc405516fbf", "KER-F"), new Pair("a7d2d86c-8264-416f-8cac-8dfa743c7c29", "HKI-F"), new Pair("800eede6-5a18-4968-b596-86c6080ebe03", "OUL-F"), new Pair("0b244fa5-2fb4-4c80-a4bb-82a3bf166e23", "TRE-F"), new Pair("ba245767-22ea-494a-b159-966e79d5a4b3", "KNI-F"), new Pair("53d75aeb-008a-40fc-9ce2-f5720a1faa8a", "EPO-F"), new Pair("743c7794-d79d-4844-aaff-2e91162777d9", "VAN-F"), new Pair("3ab9faf2-9254-4ab8-8834-bcef605fba99", "TKU-F"), new Pair("caf8dc7a-f745-409f-8771-c1711a9bcec6", "JAN-F"), new Pair("51a850da-246c-44c0-be64-5fc8f8739a27", "JMS-F"), new Pair("2d615d3b-b34f-42c9-868a-8985e2b413a3", "KAN-F"), new Pair("76001003-2412-420b-b4e5-0e6c052b0ab0", "MAV-F"), new Pair("c7491d41-78ab-45af-aada-a00bc1450885", "MER-F"), new Pair("3708a5d9-ba32-4bc1-84c2-cad59699ef1a", "NOK-F"), new Pair("31be4c28-3a48-4ca8-b44c-7cbb96ce9ba1", "RAI-F"), new Pair("23cb6f64-8783-41b7-884c-e3fc53fa746d", "NAA-F"), new Pair("ea51405b-b2da-468d-9c48-02cbb092ce31", "KEU-F"), new Pair("9f9575d7-80ef-48dc-8b9a-1a1f51a184bd", "KMK-F"), new Pair("2d273fb8-c2b5-4144-b1ba-edce927c3aaf", "SAS-F"), new Pair("f2db339b-e44d-462b-a65d-9dd87dcb5b9d", "VAL-F"), new Pair("4055c4b4-bae0-437b-8469-19109cd7eb49", "VSA-L"), new Pair("7494115f-bef0-4923-9b5b-3545d43b187f", "SJK-L"), new Pair("1d4fda48-fdfc-4c9b-bf3d-5f5a53b0281e", "RVN-L"), new Pair("f24666fc-293b-4c32-afd6-251a00f4cfea", "PRV-L"), new Pair("c03bbc1a-5484-4403-b57e-cf7080f1c698", "MLI-L"), new Pair("51f729c3-ee05-441a-bb94-3aa687f39000", "LOH-L"), new Pair("2481fc6b-3fc0-4ca4-b076-5057d30d1fb6", "LPR-L"), new Pair("164aae55-d6c6-46ae-964d-ea85ca48df0d", "LAH-L"), new Pair("bc2db557-0fb9-4758-9cf5-68d5f3d4c613", "KPO-L"), new Pair("a6c24da5-4982-4204-8d10-e3bca3cf7546", "KVL-L"), new Pair("f7c04552-52c1-4a90-af76-c1bf3935acf7", "KOT-L"), new Pair("88de3fae-c737-4a7f-9c34-479842579650", "KOK-L"), new Pair("c25293e2-6141-4358-86e2-9c2cde5f37a7", "JKL-L"), new Pair("a6a260e3-d2ef-4c34-a6f0-f46880e6633a", "JKL-L"), new Pair("03add5c0-9472-406c-9e78-a2c53bd16747", "JNS-L"), new Pair("e1ba1a8c-b066-400e-8568-4bab6926d280", "HML-L"), new Pair("3124bc77-00fc-48f4-abea-372425af7376", "HYV-L"), new Pair("b6461020-f08d-459b-ac6c-422f5eb56dc9", "RMA-L"), new Pair("575dc739-7b4f-485b-89a3-eb9b14621117", "POR-L"), new Pair("599270ed-c0e1-43d2-ad76-7316425d4736", "SAL-L"), new Pair("065476f8-4d50-451d-840d-73c1f84789d3", "JVP-L"), new Pair("c109c653-7efc-4ab7-a982-1f9d73b30c4c", "KER-L"), new Pair("9c252d6f-a374-4ecf-9569-e1c9b4a09f79", "HKI-L"), new Pair("9c2e0a79-529d-48de-bdd5-436d5508c885", "OUL-L"), new Pair("79a9652c-362f-46a3-aa5a-11585776708c", "TRE-L"), new Pair("607479f5-2261-4c60-bc55-53e8bf1bd968", "KNI-L"), new Pair("4face802-326b-41cd-b290-18caa38fdc51", "EPO-L"), new Pair("0482f8dc-0993-4b39-a44a-1394c340a707", "VAN-L"), new Pair("0c5e90dc-4274-4071-81fd-78f07211dcf2", "TKU-L"), new Pair("ade8dd8c-140c-4ed1-8a8a-2079943b5af2", "JAN-L"), new Pair("250f28a0-bbf3-44ad-9bb9-718dab917247", "JMS-L"), new Pair("a4cd2cc8-8c54-4405-93fc-52bfd3424479", "KAN-L"), new Pair("a60633ca-8529-472b-bde6-05ead74db1a0", "MAV-L"), new Pair("c4cd4cf6-2348-4476-9930-45cee096845a", "MER-L"), new Pair("b4c0a662-e677-4675-9aad-974393e89f84", "NOK-L"), new Pair("db111bd1-764d-48e4-91d7-35a0e8d3b7c3", "RAI-L"), new Pair("9197e5af-fe09-474f-9182-a18d300bfd1a", "NAA-L"), new Pair("ca11995e-92a5-41a4-9857-91995c80d4c4", "KEU-L"), new Pair("99a18ddd-1f31-4f33-9398-aca4f6732781", "KMK-L"), new Pair("81e254cb-b5fc-4507-84e9-642d7fd4b303", "SAS-L"), new Pair("eb5ec63f-46b5-4a6b-91f8-cf89ea675545", "VAL-L")});
    }
}
