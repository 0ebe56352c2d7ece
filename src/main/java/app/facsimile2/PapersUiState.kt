/*
 * A snapshot of the papers screen: title, tabs, items, per-key feed states for facsimiles and
 * editions, loading mode, messages, downloads, connectivity and a facsimile UUID to open. Its
 * lists and maps are kotlinx immutable collections, so a held state cannot be altered through
 * them.
 */
package app.facsimile2

import ads.compose.TextResource
import ads.compose.TopBarAction
import app.common.ProviderInitStatus
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableMap

data class PapersUiState(
    val titleRsc: Int,
    val title: String,
    val tabs: ImmutableList<TabItem>,
    val initStatus: ProviderInitStatus,
    val items: ImmutableList<Any?>,
    val facsimileFeedUiStateMap: ImmutableMap<String, FacsimileFeedUiState>,
    val editionFeedUiStateMap: ImmutableMap<String, EditionFeedUiState>,
    val loadingStatus: DownloadMode,
    val userMessages: ImmutableList<TextResource>,
    val downloadedItems: ImmutableList<DownloadedFacsimile>,
    val hasNetworkConnection: Boolean,
    val facsimileUuidToOpen: String?,
    val topBarActionItems: ImmutableList<TopBarAction>,
    val hasLeftFacsimileReader: Boolean,
)
