package app.feed4

import feed.model.Filter
import feed.model.FilterOption
import kotlinx.collections.immutable.ImmutableMap

/**
 * Holds the filter to show, the filters by key, and the option currently selected for each filter.
 */
data class FilterData(val selectedFilter: FilterKey?, val filters: ImmutableMap<FilterKey, Filter>, val selectedFilters: ImmutableMap<Filter, FilterOption?>)
