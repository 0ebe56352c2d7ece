/*
 * Holds the whole search screen state as one immutable value that the view model replaces through
 * copy. items holds only Teaser entries, and filterData stays null until a response supplies
 * filter options.
 */
package app.feed4

import ads.compose.TextResource
import feed.model.SearchRequest
import feed.model.SectionTheme2
import feed.model.Teaser
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableSet

data class SearchUiState (
    val initialQuery: String,
    val contentFontScale: Float?,
    val currentRequest: SearchRequest,
    val isLoading: Boolean,
    val isAppending: Boolean,
    val canLoadMore: Boolean,
    val items: ImmutableList<Teaser>,
    val savedAssetsIds: ImmutableSet<String>?,
    val filterData: FilterData?,
    val error: String?,
    val userMessages: ImmutableList<TextResource>,
    val isLoggedIn: Boolean,
    val isInstantApp: Boolean,
    val swipeableContent: SectionTheme2,
)
