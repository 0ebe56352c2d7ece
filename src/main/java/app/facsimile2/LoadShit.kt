package app.facsimile2

import app.common.FeedErrorException
import feed.model.PapersCollection
import kotlinx.collections.immutable.toImmutableList
import kotlinx.collections.immutable.toImmutableMap
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The papers shelf's load, as a coroutine block: shows [mode] while the papers page loads (anew from
 * the backend when [forced]), then its lanes with their papers and which of them are downloaded, then
 * its product lanes' papers and editions ([FacsimileViewModel.loadProducts]), or the load's error ("connectivity_error", else "general_load_error").
 */
@Suppress("UNUSED_PARAMETER")
internal fun LoadShit(
    viewModel: FacsimileViewModel,
    mode: DownloadMode,
    forced: Boolean,
    completion: Continuation<Unit>?,
): suspend CoroutineScope.() -> Unit = {
    viewModel.uiState.value = viewModel.getUiState().copy(loadingStatus = mode)
    viewModel.papersLoader.load(forced).onSuccess { page ->
        viewModel.analyticsMetadata = page.analyticsMetadata
        viewModel.cdpMetadata = page.cdpMetadata
        val lanes = page.items.filterIsInstance<PapersCollection>()
        viewModel.uiState.value = viewModel.getUiState().copy(
            items = page.items,
            facsimileFeedUiStateMap = lanes.associate { it.id to FacsimileFeedUiState(false, it.facsimiles, null) }.toImmutableMap(),
            loadingStatus = LoadedState,
        )
        viewModel.reloadItems()
        viewModel.loadProducts(page.items)
    }.onFailure { e ->
        val code = (e as? FeedErrorException)?.code
        viewModel.uiState.value = viewModel.getUiState().copy(
            loadingStatus = ErrorState(if (code == "connectivity_error") code else "general_load_error"),
        )
    }
}
