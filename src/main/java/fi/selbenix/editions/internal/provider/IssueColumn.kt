package fi.selbenix.editions.internal.provider

/**
 * The columns of an organization's issues table that a catalog row is read from, in the order the
 * queries select them: [index] is the column's position in the row.
 */
internal enum class IssueColumn(val dbName: String) {
    UUID("uuid"),
    PUBLISHED_AT("published_at"),
    NAME("name"),
    ISSUE_DESCRIPTION("issue_description"),
    PRODUCT_NAME("product_name"),
    ORGANIZATION_TAG("org_tag"),
    PRODUCT_TAG("product_tag"),
    IS_AVAILABLE_FREE("is_available_free"),
    MASTER_COVER_JSON("master_cover_json"),
    METADATA_VERSION("metadata_version"),
    PACKAGE_VERSION("package_version");

    val index: Int get() = ordinal

    /** The column in a query over one organization's issues joined with its issues_ext table. */
    val innerQueryName: String get() = "issues.$dbName AS $dbName"

    companion object {
        val orderedCases: List<IssueColumn> get() = entries
    }
}

/** The columns of the optional issues_ext table, selected after the [IssueColumn]s. */
internal enum class IssueExtColumn(val dbName: String) {
    FEATURED_UNTIL("featured_until");

    val index: Int get() = ordinal

    val innerQueryName: String get() = "issues_ext.$dbName AS $dbName"

    companion object {
        val orderedCases: List<IssueExtColumn> get() = entries
    }
}
