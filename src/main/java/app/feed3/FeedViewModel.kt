/*
 * Loads one campaign page for a fixed feed Document and exposes its load progress as a StateFlow
 * of FeedState. onResume marks the state Loading, fetches the page through ContentProcessor in the
 * given scope, stores it in feed, and then marks Loaded or Error. onPause clears both the state
 * and the page, then starts the load again.
 */
package app.feed3

import app.cache2.ContentProcessor
import app.errors.createErrorState
import app.feed.ContentActions
import app.feed.FeedState
import app.feed.LoadingState
import feed.model.Document
import feed.model.CampaignPage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class FeedViewModel(
    private val feedSource: Document,
    private val newsFeedUseCase: ContentProcessor,
    private val scope: CoroutineScope,
) : ContentActions {
    
    
    private val mutableUiState = MutableStateFlow(FeedState(feedType = feedSource))
    val uiState = mutableUiState.asStateFlow()
    override fun currentFlow() = uiState
    var feed: CampaignPage? = null
    
    
    override fun onResume() {
        setLoadState(loadingState = LoadingState.Loading)
        scope.launch {
            newsFeedUseCase.fetchCampaignPage(feedSource.slug, false).onSuccess {
                // The page is stored before Loaded is published, so a collector that reacts to
                // Loaded can already read feed.
                feed = it
                setLoadState(loadingState = LoadingState.Loaded)
            }.onFailure {
                setLoadState(loadingState = LoadingState.Error, cause = it)
            }
        }
    }
    
    override fun onPause() {
        clear()
        onResume()
    }
    
    
    override fun clear() {
        // Replaces the state with a fresh FeedState for the same Document, dropping any load state
        // and error.
        mutableUiState.update { FeedState(feedType = feedSource) }
        feed = null
    }
    
    
    override fun consumeEvent() {
    
    }
    
    override fun onRefresh() {
    
    }
    
    override fun currentItem(): Document {
        return feedSource
    }
    
    override fun loadMore(groupId: String) {
    
    }

    private fun setLoadState(
        loadingState: LoadingState,
        cause: Throwable? = null,
    ) {
        mutableUiState.update { state ->
            state.copy(
                loadingState = loadingState,
                error = cause?.let { createErrorState(it, state) }
            )
        }
    }
}
