package app.feed4

/** The search filters, in the order the search result offers them. */
enum class FilterKey {
    SortOrder,
    FilterBySection,
    FilterByPeriod,
}
