/*
 * Drives a paginated feed of facsimile papers for a Compose screen. Pages come from the injected
 * feed use case into an observable uiState, which also merges in download progress and completion
 * and emits paywall events when a download lacks entitlements. Only one feed coroutine runs at a
 * time, and requestArgs carries the month filter and next-page URL between loads. A paper UUID
 * from the navigation arguments is opened or downloaded automatically once the provider reports
 * Initialized and the feed has items, whichever comes last. Every state change goes through
 * setState, which replaces uiState as a whole.
 */
package app.facsimile3

import filter.MonthFilter
import android.app.Activity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import app.article4.FacsimileProductScreen
import app.article4.Reducer
import app.article4.ScreenView
import app.article4.TrackedEvent
import app.connectivity.NetworkChecker
import app.connectivity.PermissionChecker
import app.facsimile2.InitializationFailed
import app.facsimile2.CoroutineErrorHandler
import app.facsimile2.Initialized
import app.facsimile2.FacsimileProductScreenNavArgs
import app.facsimile2.FacsimileViewModel2
import app.facsimile2.NotInitialized
import app.facsimile2.ProceedEvent
import app.find.Router
import app.storage.AppPreferences
import app.sync.RepositoryLoader
import app.sync.TargetLoader
import app.bridge2.invoke
import facsimile.FacsimileDownloadCall
import facsimile.download.CompletedStatus
import facsimile.download.DownloadInfo2
import facsimile.download.ErrorState
import facsimile.download.GenericError
import facsimile.download.NoEntitlementsError
import facsimile.download.ProgressStatus
import ads.compose.FormattedText
import ads.compose.TextResource
import feed.model.FacsimileInfo
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.toPersistentList
import listutils.append as appended
import session2.AccountConfig
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import logging.AppLogger

/**
 * All constructor parameters except facsimilesFeedUseCase are handed to the base class.
 */
internal class FacsimileFeedViewModel(
    navigationArgsBundle: FacsimileProductScreenNavArgs,
    connectionStatusProvider: NetworkChecker,
    userProfileProvider: AccountConfig,
    downloadCall: FacsimileDownloadCall?,
    papersTokenUseCase: RepositoryLoader,
    eventTracker: Reducer,
    router: Router,
    appPreferences: AppPreferences,
    permissionManager: PermissionChecker,
    private val facsimilesFeedUseCase: TargetLoader,
) : FacsimileViewModel2(
    connectionStatusProvider = connectionStatusProvider,
    userProfileProvider = userProfileProvider,
    eventTracker = eventTracker,
    router = router,
    downloadCall = downloadCall,
    papersTokenUseCase = papersTokenUseCase,
    appPreferences = appPreferences,
    permissionManager = permissionManager,
) {

    // UI state
    var uiState by mutableStateOf(
        FacsimileProductUiState(
            providerInitStatus = NotInitialized,
            title = navigationArgsBundle.title,
            isLoading = true,
        ),
    )
        /**
         * The state starts in loading with the navigation title, and only this class can replace
         * it.
         */
        private set

    /**
     * The navigation url is passed as the first argument of every feed request.
     */
    private val navigationUuid = navigationArgsBundle.url
    /**
     * It is set to null after one auto-open attempt or an initialization failure, so auto-open
     * happens at most once.
     */
    private var pendingFacsimileUuid: String? = navigationArgsBundle.preSelectedFacsimileUuid
    /**
     * The default has no filter and no next page, so the first collection loads the first page.
     */
    private var requestArgs = RequestArgs()

    // ephemeral local state
    private var pendingJob: Job? = null
    /**
     * Progress by paper uuid is kept outside uiState so that buildFeedItems can reapply it to each
     * newly built list. Entries are removed on completion or error.
     */
    private val progressByUuid = mutableMapOf<String, Float>()

    /**
     * This handler is passed to every feed launch, so exceptions thrown while collecting reach it
     * rather than escaping the scope.
     */
    private val exceptionHandler = CoroutineErrorHandler(this)

    /**
     * With one slot of extra buffer and DROP_OLDEST, tryEmit never suspends, and a slow collector
     * sees only the newest pending event.
     */
    val entitlementEvents = MutableSharedFlow<ProceedEvent>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    /**
     * The base initialize() runs before the first feed collection starts.
     */
    init {
        initialize()
        startFeedCollection()
    }

    // ------------------------------------------------------------------------
    // Lifecycle
    // ------------------------------------------------------------------------

    fun onResume() {
        // While isOpening is set, a resume shows the refresh indicator. Clearing the flag
        // afterwards means later resumes do not.
        if (isOpening) {
            setRefreshing()
        }
        isOpening = false
        // The skip flag suppresses a single screen-view event and then resets itself.
        if (skipNextScreenView) {
            skipNextScreenView = false
        } else {
            trackScreenView()
        }
    }

    fun setRefreshing() {
        setState(uiState.copy(isRefreshing = true))
    }

    /**
     * Clears the error first, then either starts the pending download or reloads the feed with the
     * current requestArgs.
     */
    fun onLoadComplete(downloadPending: Boolean) {
        setState(uiState.copy(error = null))
        if (downloadPending) {
            launchDownloadJob()
        } else {
            startFeedCollection()
        }
    }

    // ------------------------------------------------------------------------
    // UI Actions
    // ------------------------------------------------------------------------
    fun setState(state: FacsimileProductUiState) {
        uiState = state
    }

    private fun trackScreenView() {
        // The screen view reports uiState.title, which may already be a feed title that replaced
        // the navigation title.
        eventTracker?.reduce(
            TrackedEvent(
                ScreenView(FacsimileProductScreen(uiState.title)),
                analyticsMetadata,
                cdpMetadata,
            ),
        )
    }

    // ------------------------------------------------------------------------
    // Public API
    // ------------------------------------------------------------------------

    fun onMonthFilterChanged(filter: MonthFilter?) {
        AppLogger.debug { "MonthFilter updated: $filter" }
        // A fresh RequestArgs drops fullPageUrl, so a filter change restarts at the first page and
        // replaces the list instead of appending to it.
        requestArgs = RequestArgs(filter = filter)
        startFeedCollection()
    }

    /** The grid's end: the next page loads when there is one and nothing is loading. */
    fun onLoadMore() {
        // The guard matters because startFeedCollection cancels any running load, so a second call
        // would abort the page in progress.
        if (uiState.canLoadMore && !uiState.isLoading && !uiState.isAppending) startFeedCollection()
    }

    private fun buildFeedItems(papers: List<FacsimileInfo>): PersistentList<FacsimileInfo> {
        // Each paper's downloaded flag and progress are recomputed from the current downloads and
        // progressByUuid. A paper with no progress entry gets null.
        val downloadedSet = downloadUseCase.currentDownloads()

        return papers.map { paper ->
            paper.copy(
                downloaded = paper.uuid in downloadedSet,
                downloadProgress = progressByUuid[paper.uuid],
            )
        }.toPersistentList()
    }

    override fun showMessage(message: TextResource) {
        setState(uiState.copy(
            userMessages = uiState.userMessages.appended(message).toPersistentList(),
        ))
    }

    public override suspend fun handleFacsimiles(facsimiles: List<DownloadInfo2>) {
        // Messages and the UUID to open are copied first and folded through all updates, then
        // written in a single setState at the end.
        var messageList = uiState.userMessages
        var openUuid = uiState.facsimileUUIDtoOpen

        facsimiles.forEach { item ->
            val uuid = item.facsimileUuid

            when (val downloadState = item.state) {

                CompletedStatus -> {
                    progressByUuid.remove(uuid)
                    // Example: paper "a" with progress 0.4 has its entry removed on completion,
                    // and it becomes the paper to open only when it equals pendingUuid.
                    if (uuid == pendingUuid) openUuid = uuid
                }

                is ProgressStatus -> {
                    progressByUuid[uuid] = downloadState.progress
                }

                is ErrorState -> {
                    AppLogger.e(downloadState.exception) {
                        "Paper download resulted in error"
                    }

                    progressByUuid.remove(uuid)

                    // A missing entitlement leads to the paywall through showFacsimile, a
                    // GenericError adds nothing, and any other error queues a failure message.
                    when (downloadState.exception) {
                        is NoEntitlementsError -> showFacsimile(uuid)
                        is GenericError        -> Unit
                        // string resource id of the download failure message
                        else                   -> messageList = messageList.appended(
                            FormattedText(2131886736)
                        ).toPersistentList()
                    }
                }
            }
        }

        // Items are rebuilt from the current list so that the progress changes above become
        // visible.
        setState(uiState.copy(
            items = buildFeedItems(uiState.items),
            userMessages = messageList,
            facsimileUUIDtoOpen = openUuid,
        ))
    }

    override fun handleError(e: Throwable) {
        AppLogger.e(e) { "Failed to initialized FacsimileProvider" }
        // Clearing the pending UUID stops auto-open from ever firing after a failed
        // initialization.
        pendingFacsimileUuid = null
        setState(uiState.copy(providerInitStatus = InitializationFailed()))
    }

    public override suspend fun fetchPapersToken() {
        // Auto-open succeeds here only if a feed emission has already filled the items.
        setState(uiState.copy(providerInitStatus = Initialized))
        autoOpenFromNavArgs()
    }

    override fun showFacsimile(paperUuid: String) {
        AppLogger.debug { "onMissingEntitlement" }
        // If the paper is not among the shown items or has no paywall URL, nothing is emitted.
        val paywallUrl = uiState.items
            .firstOrNull { it.uuid == paperUuid }
            ?.paywallUrl
            ?: return

        entitlementEvents.tryEmit(
            ProceedEvent(
                paywallUrl = paywallUrl,
                paperUuid = paperUuid,
            )
        )
    }

    override fun openFacsimile(activity: Activity, uuid: String) {
        // Clearing facsimileUUIDtoOpen first means the same UUID in state cannot trigger a second
        // open.
        setState(uiState.copy(facsimileUUIDtoOpen = null))
        super.openFacsimile(activity, uuid)
    }

    // ------------------------------------------------------------------------
    // Private logic
    // ------------------------------------------------------------------------

    private fun autoOpenFromNavArgs() {
        val uuid = pendingFacsimileUuid
        // Auto-open waits until the provider reports Initialized and the feed has items, so it
        // is attempted from both fetchPapersToken and each feed emission, whichever arrives last.
        if (
            uuid.isNullOrEmpty() ||
            uiState.providerInitStatus != Initialized ||
            uiState.items.isEmpty()
        ) return

        AppLogger.debug { "Received facsimile uuid $uuid in navArgs. Auto download and open" }
        // A paper that is already downloaded is marked to open. Otherwise a download is started.
        if (downloadUseCase.isDownloaded(uuid)) {
            AppLogger.debug { "Already downloaded! Opening" }
            setState(uiState.copy(facsimileUUIDtoOpen = uuid))
        } else {
            downloadFacsimile(uuid)
        }
        pendingFacsimileUuid = null
    }

    private fun startFeedCollection() {
        // Cancelling the earlier job means only the newest request writes state.
        pendingJob?.cancel()

        setState(
            if (requestArgs.fullPageUrl != null) {
                uiState.copy(isAppending = true)
            } else {
                uiState.copy(isLoading = true)
            },
        )

        // A further page's papers are appended to those shown.
        val shown = if (requestArgs.fullPageUrl != null) uiState.items else emptyList()
        pendingJob = viewModelScope.launch(exceptionHandler) {
            facsimilesFeedUseCase(navigationUuid, requestArgs.filter, requestArgs.fullPageUrl).collect { feedState ->
                val feed = feedState.feed
                // The failure path applies only when appending. A failed first page falls through
                // with an empty list and feedState.error.
                if (feed == null && shown.isNotEmpty()) {
                    // A further page that fails keeps the papers shown, and its page to try again.
                    setState(uiState.copy(
                        isAppending = false,
                        // message shown when loading a further page fails
                        userMessages = uiState.userMessages.appended(FormattedText(2131886351)).toPersistentList(),
                    ))
                    return@collect
                }
                // The page's next page is the one the grid's end asks for.
                requestArgs = requestArgs.copy(fullPageUrl = feed?.fullPageUrl)
                setState(
                    uiState.copy(
                        title = feed?.title?.ifEmpty { null } ?: uiState.title,
                        items = buildFeedItems(shown + feed?.items.orEmpty()),
                        error = feedState.error,
                        isLoading = false,
                        isAppending = false,
                        isRefreshing = false,
                        canLoadMore = requestArgs.fullPageUrl != null,
                        currentMonthFilter = requestArgs.filter,
                        availability = feed?.availability?.toPersistentList() ?: uiState.availability,
                    ),
                )
                // Each emission retries the auto-open in case the provider was initialized before
                // the items arrived.
                autoOpenFromNavArgs()
            }
        }
    }
}
