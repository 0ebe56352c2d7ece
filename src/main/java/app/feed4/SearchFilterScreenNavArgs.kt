/*
 * Navigation arguments for the filter screen; the selected option may be absent.
 */
package app.feed4

import feed.model.Filter
import feed.model.FilterOption

data class SearchFilterScreenNavArgs(val title: String, val filter: Filter, val selectedOption: FilterOption?)
