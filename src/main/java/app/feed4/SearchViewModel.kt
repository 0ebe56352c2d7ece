/*
 * Holds the search screen's state and drives searches through two flows. Typed text goes into
 * queryFlow, which is debounced and turned into an ErrorState request on uiStateFlow. A
 * RequestFlowCollector collects uiStateFlow, and helper classes in this package write results back
 * into uiState, the Compose state the screen reads. Base-class callbacks for font scale, user
 * profile, saved ids and messages each replace uiState with a copy.
 */
package app.feed4

import session2.AccountConfig
import app.article4.Reducer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import app.config.AppVariant
import ads.compose.ContentViewModel
import ads.compose.TextResource
import app.connectivity.AppDispatchers
import feed.model.SearchRequest
import feed.model.SectionTheme2
import feed.model.UserContentIds
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableSet
import kotlinx.collections.immutable.toPersistentList
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch
import logging.AppLogger
import app.serial.MetadataHolder
import app.find.Router
import app.storage.AppPreferences
import app.codec.SerializerAdapter
import app.cache2.ContentUpdater
import app.user.UserContentManager

internal class SearchViewModel(
    navigationArgs: SearchScreenNavArgs,
    appPreferences: AppPreferences,
    router: Router,
    eventTracker: Reducer,
    userContentManager: UserContentManager,
    userProfileProvider: AccountConfig,
    variant: AppVariant,
    val searchFeedUseCase: ContentUpdater,
    val dataLoader: SerializerAdapter,
    dispatchers: AppDispatchers,
) : ContentViewModel(
    appPreferences, router = router,
    userProfileProvider = userProfileProvider,
    eventTracker = eventTracker,
    userContentManager = userContentManager) {

    lateinit var scope: Job
    /**
     * SearchResultHandler sets both holders from each successful response and sends them with the
     * screen view event.
     */
    var metadataHolderR: MetadataHolder? = null
    var metadataHolderS: MetadataHolder? = null
    val queryFlow = MutableStateFlow("")
    /**
     * The query collector, SavedAssetsLoader and init hand over a new request by emitting an
     * ErrorState that holds it. The casts of value to SearchRequest rely on the current state
     * holding one.
     */
    val uiStateFlow = MutableStateFlow<UiState>(LoadedState(SearchRequest()))
    var currentQuery: String = ""

    /**
     * The arguments follow SearchUiState's field order: an empty initial query, no font scale, an
     * empty request, all three loading flags false, and no items, saved ids, filter data or error.
     * No messages, logged out and not an instant app complete the list.
     */
    var uiState by mutableStateOf(SearchUiState("",
        null,
        SearchRequest(),
        false,
        false,
        false,
        persistentListOf(),
        null,
        null,
        null,
        persistentListOf(),
        false,
        false,
        SectionTheme2()),
    )

    override fun onContentFontScaleChanged(scale: Float?) {
        uiState = uiState.copy(contentFontScale = scale)
    }

    override fun onUserProfileChanged(userProfile: app.model.subscription.UserProfile?) {
        uiState = uiState.copy(isLoggedIn = userProfile != null)
    }

    override fun onUserContentIdsChanged(userContentIds: UserContentIds) {
        uiState = uiState.copy(savedAssetsIds = userContentIds.saved.toImmutableSet())
    }

    override fun showMessage(text: TextResource) {
        uiState =
            uiState.copy(userMessages = (uiState.userMessages + text).toPersistentList())
    }


    private fun launchFlowCollection(
    ) {
        // The handler and the empty catch blocks drop errors, so a failing collection ends without
        // crashing.
        val exceptionHandler = CoroutineExceptionHandler { _, _ -> }
        // collectLatest cancels the collector's work on a previous value as soon as a new one is
        // emitted, so a newer request interrupts an older one still running.
        viewModelScope.launch(Dispatchers.Main + exceptionHandler) {
            uiStateFlow
                .onCompletion { }
                .catch { }
                .collectLatest(RequestFlowCollector(this@SearchViewModel, null) as suspend (UiState) -> Unit)
        }
        // A query reaches uiStateFlow only after 1000 ms without new text, and only if it differs
        // from the last one sent. Typing "ab" then "abc" within a second emits only "abc".
        viewModelScope.launch(Dispatchers.Main + exceptionHandler) {
            queryFlow
                .debounce(1000L)
                .distinctUntilChanged()
                .catch { }
                .collect { query ->
                    // A new query keeps the filters picked (those the chips show) and starts at the first page.
                    uiStateFlow.value = ErrorState((uiStateFlow.value.value as SearchRequest).copy(query = query, fullPageUrl = null))
                }
        }
    }

    fun applyFilter(selectedFilter: FilterKey?) {
        uiState = uiState.copy(filterData = uiState.filterData?.copy(selectedFilter = selectedFilter))
    }

    /**
     * Filter data, saved ids, font scale and login state survive a reset.
     */
    fun resetSearch(
    ) {
        AppLogger.d("resetSearch")
        uiStateFlow.value = LoadedState(SearchRequest())
        uiState = uiState.copy(
            initialQuery = "",
            currentRequest = SearchRequest(),
            isLoading = false,
            isAppending = false,
            canLoadMore = false,
            items = persistentListOf(),
            error = null,
            userMessages = persistentListOf()
        )
    }

    init {
        observeContent()
        launchFlowCollection()
        // The prefix is removed case-insensitively wherever it appears, so "Query=oslo" becomes
        // "oslo". A blank result starts no search.
        val query = navigationArgs.initialQuery.replace("query=", "", true)
        if (query.isBlank().not()) {
            uiState = uiState.copy(initialQuery = query)
            val request = SearchRequest(query)
            uiStateFlow.value = ErrorState(request)
        }
    }
}
