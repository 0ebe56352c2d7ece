/*
 * State of the filter screen, with every field null until arguments are read.
 */
package app.feed4

import feed.model.Filter
import feed.model.FilterOption

data class SearchFilterUiState(val title: String?, val filter: Filter?, val selectedOption: FilterOption?)
