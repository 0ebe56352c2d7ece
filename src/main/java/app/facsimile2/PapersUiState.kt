package app.facsimile2

import app.collections.ItemList

/**
 * Screen state for the papers feed; facsimileUuidToOpen stays null unless a facsimile is waiting
 * to be opened.
 */
internal data class PapersUiState(
    val titleRsc: Int,
    val title: String,
    val tabs: ItemList<NavTabUiState>,
    val initStatus: InitStatus,
    val items: ItemList<FacsimileFeedUiState>,
    val facsimileFeedUiStateMap: kg.ImmutableMap<String, FacsimileFeedUiState>,
    val editionFeedUiStateMap: kg.ImmutableMap<String, EditionFeedUiState>,
    val loadingStatus: DownloadMode,
    val userMessages: ItemList<UserMessage>,
    val downloadedItems: ItemList<ReadingFeedItem>,
    val hasNetworkConnection: Boolean,
    val facsimileUuidToOpen: String?,
    val topBarActionItems: ItemList<TopBarActionItem>,
    val hasLeftFacsimileReader: Boolean,
)
