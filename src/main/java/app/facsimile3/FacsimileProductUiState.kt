package app.facsimile3

import app.collections.ItemList
import app.common.MonthFilter
import app.common.ProviderInitStatus

/**
 * canLoadMore follows whether a full page URL exists; error holds a code, or an empty string when
 * a failure has no code.
 */
data class FacsimileProductUiState(
    val providerInitStatus: ProviderInitStatus,
    val title: String,
    val isLoading: Boolean,
    val isAppending: Boolean,
    val items: ItemList,
    val canLoadMore: Boolean,
    val currentMonthFilter: MonthFilter?,
    val userMessages: ItemList,
    val error: String?,
    val facsimileUUIDtoOpen: String?,
    val availability: ItemList?,
    val leavingFacsimileReader: Boolean
)
