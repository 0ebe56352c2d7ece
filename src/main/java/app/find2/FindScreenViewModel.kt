/*
 * Holds the find screen's Compose state and keeps it updated. At creation it loads the find view
 * and merges top bar actions from the navigation arguments. Loading collects the stored find-view
 * response from the disk cache, hands each new response to the page store, converts it to a
 * FindFeed and marks the screen loaded. Item clicks become SearchState events for the event
 * tracker, and profile changes and messages rewrite parts of the state. Every change reads the
 * current state, copies it and writes it back through updateState, so callers must not hold an old
 * copy across other updates.
 */
package app.find2

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import app.activity.lifecycle.LoggingExceptionHandler
import app.article4.NavFindViewCollapseSection
import app.article4.NavFindViewExpandSection
import app.article4.NavFindViewQuickLink
import app.article4.NavFindViewSection
import app.article4.Reducer
import app.article4.SearchState
import app.cache2.PageBundle
import app.compose.ComponentHelpers
import app.editions.screen.ScreenTracker
import app.common.LoadState
import app.find.Router
import app.usecase.toFindFeed
import app.storage.AppPreferences
import ads.compose.AdsComposables
import ads.compose.DynamicAction
import ads.compose.ContentViewModel
import ads.compose.SettingsProfileAction
import ads.compose.SettingsProfileLoggedIn
import ads.compose.TextResource
import app.model.subscription.UserProfile
import images.ImageComposables
import dto2.FindResponse
import feed.model.FilterableItem
import feed.model.FilteredBanner
import feed.model.FilteredLink
import feed.model.FilteredLinkGroup
import feed.model.FilteredTile
import feed.model.FindFeed
import feed.model.AccordionGroup
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import session2.AccountConfig

class FindScreenViewModel(navArgs: FindScreenNavArgs, appPreferences: AppPreferences, router: Router, userProfileProvider: AccountConfig, eventTracker: Reducer, private val screenTracker: ScreenTracker, private val getFindFeedUseCase: PageBundle) : ContentViewModel(appPreferences, userProfileProvider = userProfileProvider, router = router, eventTracker = eventTracker) {

    /**
     * Last feed shown, reported to the screen tracker when a new load starts; null until the first
     * feed arrives.
     */
    private var feedId: FindFeed? = null
    /**
     * Starts Pending with empty item lists and no feed or scroll value.
     */
    val state = mutableStateOf(FindScreenState(2131886956, LoadState.Pending, persistentListOf(), null, null, persistentListOf()))
    /**
     * Kept so a new load cancels the earlier collection; otherwise two collectors would both write
     * the state.
     */
    private var loadJob: Job? = null
    /**
     * Passed to launch, so failures in the load coroutine go to this handler.
     */
    private val errorHandler = LoggingExceptionHandler(CoroutineExceptionHandler.Key, 21)
    init {
        observeContent()
        load()
        // Read after load() has set Loading, so the copy below keeps Loading instead of restoring
        // Pending.
        val state = currentState()
        // Missing navigation actions are treated as an empty list.
        val actions = navArgs.submenuContextTopBarActions ?: emptyList()
        // Only the DynamicAction entries among the converted actions are merged into the top bar
        // items.
        updateState(state.copy(items = ComponentHelpers.filterTopBarActions(state.items, dynamicActions = AdsComposables.toTopBarActions(actions).filterIsInstance<DynamicAction>().toImmutableList())))
    }

    /**
     * Restarts the collection, so it can be called again to reload.
     */
    fun load() {
        loadJob?.cancel()
        updateState(currentState().copy(loadState = LoadState.Loading))
        // Reports the previous feed, null on first load, with the Loading state.
        screenTracker.updateState("find_feed", feedId, LoadState.Loading, true)
        loadJob = viewModelScope.launch(errorHandler) {
            val frontRequest = getFindFeedUseCase
            val repository = frontRequest.pageStore
            // Equal consecutive responses are dropped; the read runs on IO, while the page store
            // update and conversion run on Default.
            repository.diskCache.read("find-view", FindResponse::class)
                .distinctUntilChanged()
                .flowOn(Dispatchers.IO)
                .onEach { repository.onPageReceived(it) }
                .map { frontRequest.toFindFeed(it) }
                .flowOn(Dispatchers.Default)
                .collect { updateFindFeed(it) }
        }
    }

    /**
     * Maps the clicked item and navigation kind to one SearchState event. For example, an
     * AccordionGroup with SectionHeader gives a collapse event, because only ItemExpanded selects
     * expand there.
     */
    fun onItemClicked(item: FilterableItem, navType: NavType) {
        val route = when (item) {
            is FilteredTile -> SearchState(NavFindViewQuickLink(item.title), null, 14)
            is FilteredLinkGroup -> when (navType) {
                NavType.SectionHeader -> SearchState(NavFindViewSection(item.title), null, 14)
                NavType.ItemExpanded -> SearchState(NavFindViewExpandSection(item.title), null, 14)
                NavType.ItemCollapsed -> SearchState(NavFindViewCollapseSection(item.title), null, 14)
            }

            is AccordionGroup -> if (navType == NavType.ItemExpanded) SearchState(NavFindViewExpandSection(item.title), null, 14) else SearchState(NavFindViewCollapseSection(item.title), null, 14)
            is FilteredBanner -> SearchState(NavFindViewSection(item.title), null, 14)
            is FilteredLink -> SearchState(NavFindViewSection(item.title), null, 14)
            else -> null
        }
        // No event is sent when the item type has no mapping or there is no tracker.
        if (route != null) eventTracker?.reduce(route)
    }

    /**
     * Stores the scroll value, null included, without touching the other fields.
     */
    fun onTopScroll(topScrollValue: Float?) =
        updateState(currentState().copy(topScrollValue = topScrollValue))

    /**
     * A null profile puts the generic settings action in the top bar; otherwise an entry with the
     * user's first and last name is used.
     */
    override fun onUserProfileChanged(profile: UserProfile?) {
        val subscription = profile?.let {
            SettingsProfileLoggedIn(firstName = it.firstName, lastName = it.lastName)
        } ?: SettingsProfileAction.instance
        updateState(currentState().copy(items = ComponentHelpers.filterTopBarActions(currentState().items, listOf(subscription))))
    }

    /**
     * The content items are rebuilt through ImageComposables.addMessage and stored as an immutable
     * list.
     */
    override fun showMessage(resource: TextResource) {
        val currentState = currentState()
        updateState(currentState.copy(contentItems = ImageComposables.addMessage(currentState.contentItems, resource).toImmutableList()))
    }

    /**
     * Replaces the whole state; Compose observers see the new value.
     */
    fun updateState(state: FindScreenState) {
        this.state.value = state
    }

    fun currentState(): FindScreenState = state.value

    /**
     * Shows a loaded find view and reports it to the screen tracker; null (nothing stored yet, the
     * fetch is under way) leaves the screen loading.
     */
    private fun updateFindFeed(feed: FindFeed?) {
        if (feed == null) return
        // Remembered so the next load() reports it to the screen tracker.
        feedId = feed
        updateState(currentState().copy(loadState = LoadState.Loaded, feed = feed))
        screenTracker.updateState("find_feed", feed, LoadState.Loaded, true)
    }
}
