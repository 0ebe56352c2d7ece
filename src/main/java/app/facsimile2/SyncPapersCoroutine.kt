/*
 * Builds one live state stream for each paper and for each edition, joins each group into an
 * immutable map keyed by item, and writes both maps into UI state on every change. Each
 * SourceLoader is told to load, and each TargetLoader gets a refresh in a launched coroutine as it
 * is created. The final collect keeps this function suspended for as long as the combined flow
 * runs, which is why loadPapers runs it in its own cancellable syncJob.
 */
package app.facsimile2

import androidx.lifecycle.viewModelScope
import kotlinx.collections.immutable.toImmutableMap
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

internal suspend fun FacsimileViewModel.syncPapers(papers: List<PaperItem>, editions: List<EditionItem>) {
    val paperSources = papers.map { paper ->
        SourceLoader(paper.uuid, sourceLoader, viewModelScope).apply {
            load()
        }.flow
            .map { it.toPaperState() }
            .map { paper to it }
    }
    // A combine over a list emits only after every paper flow has emitted at least once, and then
    // emits again on each change.
    val paperStatesFlow = wrapFlow(combine(paperSources) { it.toMap().toImmutableMap() })

    val editionSources = editions.map { edition ->
        TargetLoader(edition.uuid, targetLoader, viewModelScope).apply {
            // Reads the loader's current state once, for the base URL and the filter used by the
            // first refresh.
            val state = this.state.value
            viewModelScope.launch {
                refresh(
                    state.baseUrl,
                    refresh = false,
                    state.filter.from(),
                    loadingStatus = LoadState.Loading
                )
            }
        }.flow
            .map { it.toEditionState() }
            .map { edition to it }
    }
    val editionStatesFlow = wrapFlow(combine(editionSources) { it.toMap().toImmutableMap() })

    // Any emission from either side writes both latest maps into UI state in a single update.
    combine(wrapFlow(paperStatesFlow), wrapFlow(editionStatesFlow), ::Pair).collect { (paperStates, editionStates) ->
        getUiState().copy(
            paperStates = paperStates,
            editionStates = editionStates
        ).updateState2()
    }
}
