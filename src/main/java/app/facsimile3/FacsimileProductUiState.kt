/*
 * Holds one immutable snapshot of the facsimile product screen. Coroutines such as
 * FetchFacsimileInfoCoroutine build each next snapshot with copy and hand it to the view model's
 * setState.
 */
package app.facsimile3

import ads.compose.TextResource
import app.common.ProviderInitStatus
import feed.model.FacsimileInfo
import feed.model.MonthAvailability
import filter.MonthFilter
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.persistentListOf

/**
 * A null availability means none has been received yet, and the fetch requests it only in that
 * case.
 */
data class FacsimileProductUiState(
    val providerInitStatus: ProviderInitStatus,
    val title: String,
    val isLoading: Boolean,
    val isRefreshing: Boolean = false,
    val isAppending: Boolean = false,
    val items: PersistentList<FacsimileInfo> = persistentListOf(),
    val canLoadMore: Boolean = false,
    val currentMonthFilter: MonthFilter? = null,
    val userMessages: PersistentList<TextResource> = persistentListOf(),
    val error: String? = null,
    val facsimileUUIDtoOpen: String? = null,
    val availability: PersistentList<MonthAvailability>? = null,
    val leavingFacsimileReader: Boolean = false
)
