package app.feed

import feed.model.Document
import feed.model.LinkEntry
import kotlinx.collections.immutable.persistentSetOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import app.cache2.ContentProcessor
import logging.AppLogger

internal data class FeedHolderImpl(
    private val initialFeedState: FeedState,
    internal val newsFeedUseCase: ContentProcessor,
    private val coroutineScope: CoroutineScope
) : ContentActions {

    private var job: Job? = null
    private val stateHolder: MutableStateFlow<FeedState> = MutableStateFlow(initialFeedState)
    private val page = initialFeedState.feedType
    private val state: StateFlow<FeedState> = stateHolder.asStateFlow()
    internal val feedState: FeedState get() = currentState()

    // Keep track of which group jobs are currently loading
    internal val groupJobs = mutableMapOf<String, Job>()

    /**
     * Loads the latest news content
     */
    override fun onResume() {
        AppLogger.logger.debug("%s", "load() $page")
        loadPage(
            page = page,
            byUser = false,
            LoadingState.Loading
        )
    }

    /** Refresh the current content. */
    override fun onRefresh() {
        // Cancel any individual group loading operations and reset the loadingGroupIds
        cancelGroupJobs()
        loadPage(
            page = page,
            byUser = true,
            loadingState = LoadingState.Refresh
        )
    }

    override fun clear() {
        // Cancel any group loading jobs
        cancelGroupJobs()

        // Cancel the main job
        job?.cancel()
        job = null
        // Resets to a fresh state that keeps only the feed type, dropping feed, loading flags and
        // any pending event.
        updateState(FeedState(currentState().feedType))
    }

    /**
     * Returns the initial page document, not a next or full page loaded later.
     */
    override fun currentItem(): Document = page

    /** Load more content. */
    override fun onPause() {
        // nextPageUrl takes priority; fullPageUrl is used only when there is no next page, and
        // with neither nothing is loaded.
        currentState().feed?.nextPageUrl?.let {
            val nextPage = page.withPath(it)
            AppLogger.logger.debug("%s", "Loading next page of $nextPage")
            loadPage(
                page = nextPage,
                byUser = false,
                LoadingState.Append
            )
        } ?: currentState().feed?.fullPageUrl?.let {
            val fullPage = page.withTitle(it)
            AppLogger.logger.debug("%s", "Loading full page of $fullPage")
            loadPage(
                page = fullPage,
                byUser = false,
                LoadingState.Append
            )
        } ?: AppLogger.logger.debug("%s", "Neither fullPageUrl nor nextPageUrl available, not loading more of ${page.title}")
    }

    /** Load more data for a specific group. */
    override fun loadMore(groupId: String) {
        // The footer is the first LinkEntry carrying this groupId; without one there is nothing to
        // pass to loadMore.
        val footerItem: LinkEntry? = state.value.feed?.items
            ?.filterIsInstance<LinkEntry>()
            ?.firstOrNull { it.groupId == groupId }
        if (footerItem != null) {
            // Cancel any existing job for this group
            groupJobs[groupId]?.cancel()
            groupJobs.remove(groupId)

            // Add the groupId to the set of loading group IDs
            updateState(state.value.copy(
                loadingGroupIds = state.value.loadingGroupIds.add(groupId)
            ))

            // Launch a new coroutine job to load data for this group
            val newJob = coroutineScope.launch {
                // The finally block also runs on cancellation, so the groupId leaves
                // loadingGroupIds even when cancelGroupJobs stops this job; when a newer request
                // stopped it, the newer job keeps the groupId.
                try {
                    LoadMoreItems(this@FeedHolderImpl, footerItem, groupId).load()
                } finally {
                    // The group is no longer loading, whatever the result, unless a newer job now owns it
                    val current = groupJobs[groupId]
                    if (current == null || current === coroutineContext[Job]) {
                        updateState(currentState().copy(
                            loadingGroupIds = currentState().loadingGroupIds.remove(groupId)
                        ))
                    }
                }
            }

            // Store the job so it can be cancelled if needed
            groupJobs[groupId] = newJob
        } else {
            AppLogger.logger.debug("%s", "No footer found for group $groupId. Can't load more items")
        }
    }

    /** Cancel all group jobs and clear the loading state. */
    fun cancelGroupJobs() {
        groupJobs.forEach { (_, job) ->
            job.cancel()
        }
        groupJobs.clear()
        // Reset the loadingGroupIds to empty
        updateState(currentState().copy(loadingGroupIds = persistentSetOf()))
    }

    fun currentState(): FeedState {
        return stateHolder.value
    }

    // Function to load a page
    fun loadPage(
        page: Document,
        byUser: Boolean,
        loadingState: LoadingState
    ) {

        // Only one page load runs at a time; a new call cancels the previous one, so an older page
        // can never overwrite a newer one's result.
        job?.cancel()
        updateState(currentState().copy(loadingState = loadingState))

        // A refresh by the user clears the cache and refetches; an Append adds the page's items
        // after the current ones.
        job = coroutineScope.launch {
            AppLogger.logger.debug("%s", "load: $page")
            FeedLoader(this@FeedHolderImpl, page, clearFeed = byUser, loadNext = loadingState == LoadingState.Append).load()
        }
    }

    fun updateState(state: FeedState) {
        stateHolder.value = state
    }

    override fun currentFlow(): StateFlow<FeedState> {
        return state
    }

    override fun consumeEvent() {
        updateState(currentState().copy(event = null))
    }
}
