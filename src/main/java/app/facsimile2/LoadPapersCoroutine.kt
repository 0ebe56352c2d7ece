/*
 * Loads papers and editions for FacsimileViewModel and publishes a loading, loaded or error UI
 * state. It first marks the state as loading with the given mode and then asks the provider
 * repository for results. On success it stores the returned orderings, seeds a default state for
 * each item, and restarts a background sync. On failure it clears the edition states and reduces
 * the error to one of two codes.
 */
package app.facsimile2

import androidx.lifecycle.viewModelScope
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.persistentMapOf
import kotlinx.collections.immutable.toImmutableMap
import kotlinx.coroutines.launch

internal suspend fun FacsimileViewModel.loadPapers(type: DownloadMode, refresh: Boolean) {
    getUiState().copy(loadingStatus = type).updateState2()

    providerRepository.load(refresh).onSuccess { loadResult ->
        paperOrder = loadResult.paperOrder
        editionOrder = loadResult.editionOrder
        // Runs after both orders are assigned, so it works on the new values.
        applyOrder()
        val items = loadResult.items
        // Each item starts with a state of true, an empty list and null, until syncPapers
        // publishes real states.
        getUiState().copy(
            items = items,
            editionStates = items.filterIsInstance<EditionItem>()
                .associateWith { EditionState(true, persistentListOf(), null) }
                .toImmutableMap(),
            paperStates = items.filterIsInstance<PaperItem>()
                .associateWith { PaperState(true, persistentListOf(), null) }
                .toImmutableMap(),
            loadingStatus = LoadedState
        ).updateState2()

        // restart syncing of the loaded items
        syncJob?.cancel()
        // Cancelling the old job first leaves only one sync collecting. launch returns at once, so
        // loadPapers does not wait for syncing.
        syncJob = viewModelScope.launch {
            syncPapers(items.filterIsInstance<PaperItem>(), items.filterIsInstance<EditionItem>())
        }
    }.onFailure { e ->
        val message = if (e is LoadError) e.message ?: "" else ""
        logE(e) { "error getting papers $message" }
        getUiState().copy(
            editionStates = persistentMapOf(),
            loadingStatus = ErrorState(
                errorCode = if (message != "connectivity_error") {
                    "general_load_error"
                } else {
                    "connectivity_error"
                }
            )
        ).updateState2()
    }
}
