/*
 * Drives the papers page from a single Compose state that is replaced with a copy on every change.
 * Construction runs the superclass initialize() and then launches the downloader coroutine.
 * Download status lists arrive through handleFacsimiles and patch the per-product lanes:
 * downloaded flags and progress change, the downloaded list is reloaded after a completion, and a
 * facsimile to open may be chosen. loadProducts fills the paper and edition lanes concurrently.
 * Each time the downloaded list changes, the top bar actions are rebuilt. Paywall navigation is
 * sent to the screen through navigationEvents.
 */
package app.facsimile2

import android.app.Activity
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import ads.compose.DeleteAction
import ads.compose.FormattedText
import ads.compose.SettingsProfileAction
import ads.compose.SettingsProfileLoggedIn
import ads.compose.TextResource
import ads.compose.TopBarAction
import app.article4.PapersScreen
import app.article4.Reducer
import app.article4.ScreenView
import app.article4.TrackedEvent
import app.collections.ItemList
import app.collections.toItemList
import app.connectivity.NetworkChecker
import app.facsimile4.toThumbnailData
import app.flow.continuation.EditionsFeedFilterParameters
import app.flow.continuation.FacsimileFeedFilterParameters
import app.connectivity.PermissionChecker
import app.find.RequestArgs as RouteRequest
import app.find.Router
import app.model.subscription.UserProfile
import app.nav3.NavigationActions
import app.storage.AppPreferences
import app.sync.ItemListLoader
import app.sync.RepositoryLoader
import app.sync.SourceLoader
import app.sync.TargetLoader
import app.ui3.ConfigBlock
import app.compose.ComponentHelpers
import facsimile.FacsimileDownloadCall
import feed.model.LinkModel
import feed.model.TextModel
import facsimile.OfflineFacsimile
import facsimile.download.CompletedStatus
import facsimile.download.DownloadInfo2
import facsimile.download.ErrorState
import facsimile.download.GenericError
import facsimile.download.NoEntitlementsError
import facsimile.download.ProgressStatus
import images.ImageComposables
import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.persistentMapOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.collections.immutable.toImmutableMap
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import logging.LogTag
import session2.AccountConfig

open class FacsimileViewModel(
    downloadUseCase : FacsimileDownloadCall,
    accountConfig: AccountConfig,
    networkChecker: NetworkChecker,
    reducer: Reducer,
    router: Router,
    preferences: AppPreferences,
    permissionChecker: PermissionChecker,
    providerRepository: RepositoryLoader,
    val papersLoader: ItemListLoader,
    private val paperStore : SourceLoader,
    private val entitlementStore: TargetLoader
) : FacsimileViewModel2(
    networkChecker,
    accountConfig,
    reducer,
    router,
    downloadUseCase,
    providerRepository,
    preferences,
    permissionChecker
) {

    /**
     * Holds the running downloader coroutine so restartDownloader can cancel it before launching
     * the next one, leaving at most one job from here.
     */
    private var downloadJob2 : Job? = null
    /**
     * Copied into facsimileUuidToOpen when refreshProviders runs, so a uuid set before
     * initialization is opened once the providers are ready.
     */
    var facsimileUuid: String? = null

    private var refreshJob: Job? = null

    /**
     * The initial state is NotInitialized with OverlayMode, two tabs, and empty lists and maps;
     * every later change reads getUiState() and writes a copy.
     */
    internal val uiState: MutableState<PapersUiState> = mutableStateOf(
            PapersUiState(
                2131886960,
                "",
                persistentListOf(
                    TabItem(2131886734, 10, null, true, false),
                    TabItem(2131886733, 6, null, false, true)
                ),
                NotInitialized,
                persistentListOf(),
                persistentMapOf(),
                persistentMapOf(),
                OverlayMode,
                persistentListOf(),
                persistentListOf(),
                true,
                null,
                persistentListOf(),
                false
            )
    )

    /**
     * Passed to the downloader coroutine launched in restartDownloader.
     */
    private val exceptionHandler = CoroutineErrorHandler(this)

    /**
     * With one extra buffer slot and DROP_OLDEST, tryEmit never fails or suspends, so a burst
     * keeps only the newest event. With no collector and no replay, an emitted event is lost.
     */
    val navigationEvents = MutableSharedFlow<ProceedEvent>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    init {
        // initialize() comes first so the superclass is set up before the downloader starts.
        initialize()
        restartDownloader(false)
    }

    private fun restartDownloader(forced: Boolean) {
        // A forced restart runs with ForcedOverlayMode; the flag itself is also passed on.
        val mode = if (forced) ForcedOverlayMode else OverlayMode
        downloadJob2?.cancel()

        downloadJob2 = viewModelScope.launch(
            exceptionHandler,
            block = LoadShit(this, mode, forced, null)
        )
    }

    fun getUiState(): PapersUiState = uiState.value

    /**
     * Clears both pendingUuid and facsimileUuidToOpen. Otherwise a later updateDownloadStatuses
     * call could carry the old uuid forward and open it again.
     */
    fun clearError() {
        pendingUuid = null
        uiState.value = getUiState().copy(facsimileUuidToOpen = null)
    }

    fun setLoading() {
        // Marks the reader as left; openFacsimile sets this back to false.
        uiState.value = getUiState().copy(hasLeftFacsimileReader = true)
    }

    fun flushPending() {
        // The reader is marked as left only if an open was in progress. The skip flag then
        // suppresses exactly one screen view before tracking resumes.
        if (isOpening) setLoading()
        isOpening = false
        if (skipNextScreenView) {
            skipNextScreenView = false
        } else {
            trackScreenView()
        }
    }

    fun trackScreenView() {
        // The screen view uses the title in the current state, so it reflects the latest title
        // update.
        val event = TrackedEvent(
            ScreenView(PapersScreen(getUiState().title)),
            analyticsMetadata,
            cdpMetadata
        )
        // When no event tracker is set, nothing is tracked.
        eventTracker?.reduce(event)
    }

    /**
     * The Delete action appears only while downloads exist, followed by a profile action. For
     * example, two downloads and a logged-in user give [Delete, SettingsProfileLoggedIn(first,
     * last)]; with no downloads and no user it is just [SettingsProfileAction.instance]. The list
     * is merged with the existing top bar actions rather than replacing them.
     */
    fun updateActions() {
        val user = userProfileProvider?.user
        val profile: TopBarAction = user?.let {
            SettingsProfileLoggedIn(it.firstName, it.lastName)
        } ?: SettingsProfileAction.instance

        val actions = buildList {
            if (getUiState().downloadedItems.isNotEmpty()) {
                add(DeleteAction.instance)
            }
            add(profile)
        }.toImmutableList()

        uiState.value = getUiState().copy(
            topBarActionItems = ComponentHelpers.filterTopBarActions(
                currentTopBarActions = getUiState().topBarActionItems,
                otherActions = actions
            )
        )
    }

    fun onUserMessageDismissed(id: Long) {
        uiState.value = getUiState().copy(
            userMessages = ImageComposables.removeMessage(id, getUiState().userMessages).toImmutableList()
        )
    }

    override fun onUserProfileChanged(profile: UserProfile?) {
        // The superclass handles the change first, then the profile action is rebuilt from
        // userProfileProvider.
        super.onUserProfileChanged(profile)
        updateActions()
    }

    override fun showMessage(msg: TextResource) {
        uiState.value = getUiState().copy(
            userMessages = ImageComposables.addMessage(getUiState().userMessages, msg).toImmutableList()
        )
    }

    override suspend fun handleFacsimiles(papers: List<DownloadInfo2>) {
        // Every downloader status list is handled by updateDownloadStatuses.
        updateDownloadStatuses(papers)
    }

    override fun handleError(e: Throwable) {
        LogTag.e(e) { "onFacsimileProviderInitializationFailed" }
        // Only initStatus changes; the lanes and downloads stay as they were.
        uiState.value = getUiState().copy(initStatus = InitializationFailed())
    }

    override suspend fun fetchPapersToken() {
        refreshProviders()
    }

    override fun showFacsimile(paperUuid: String) {
        LogTag.d { "onMissingEntitlement" }

        // Searches every paper lane for the uuid and takes the first non-empty paywallUrl. When
        // nothing matches, no event is sent. updateDownloadStatuses calls this on
        // NoEntitlementsError.
        val paywallUrl = getUiState().facsimileFeedUiStateMap.values
            .firstNotNullOfOrNull { feedState ->
                feedState.items.firstOrNull { it.uuid == paperUuid }?.paywallUrl?.takeIf { it.isNotEmpty() }
            }

        if (!paywallUrl.isNullOrEmpty()) {
            navigationEvents.tryEmit(ProceedEvent(paywallUrl, paperUuid))
        }
    }

    override fun openFacsimile(
        activity: Activity,
        uuid: String
    ) {
        // facsimileUuidToOpen is cleared before the superclass opens the reader, so the screen
        // does not open the same facsimile again.
        uiState.value = getUiState().copy(facsimileUuidToOpen = null, hasLeftFacsimileReader = false)
        super.openFacsimile(activity, uuid)
    }

    fun openUrl(
        requestId: Int,
        url: String,
        navigator: NavigationActions,
        openExternally: Boolean
    ): Boolean {
        // Returns false when there is no router or the router returns null; the predicate's result
        // is cast to Boolean.
        return router?.resolveAndNavigateIf(RouteRequest(requestId, openExternally, navigator, url)) { ConfigBlock(18)(it) as Boolean }
            ?: false
    }

    // Starts the given flow with an empty map so collectors get an initial value
    fun <K, V> createCollectFlow(
        flow: Flow<ImmutableMap<K, V>>
    ): Flow<ImmutableMap<K, V>> {
        return flow.onStart { emit(persistentMapOf()) }
    }

    /**
     * The papers page's product lanes: each paper product's issues (its list, [entitlementStore]) and each
     * edition product's editions ([paperStore]) into the lanes' paper and edition states as each loads; a
     * product that can't be loaded keeps an empty state with the load's error.
     */
    internal suspend fun loadProducts(items: List<Any?>) = coroutineScope {
        // One child coroutine runs per LinkModel, and coroutineScope returns only after all of
        // them finish. Items that are neither LinkModel nor TextModel are ignored. Each issue's
        // downloaded flag is read from downloadedItems when its load completes, not when it
        // starts.
        for (product in items.filterIsInstance<LinkModel>()) launch {
            val state = entitlementStore.load(product.url, options = FacsimileFeedFilterParameters(null, null, true)).fold(
                { feed -> FacsimileFeedUiState(false, feed.items.map { it.copy(downloaded = getUiState().downloadedItems.any { d -> d.uuid == it.uuid }) }.toImmutableList(), null) },
                { FacsimileFeedUiState(false, persistentListOf(), it.message.orEmpty()) },
            )
            // Lanes are keyed by product.id; when two products share an id, the one that finishes
            // last wins.
            uiState.value = getUiState().copy(facsimileFeedUiStateMap = (getUiState().facsimileFeedUiStateMap + (product.id to state)).toImmutableMap())
        }
        for (product in items.filterIsInstance<TextModel>()) launch {
            val state = paperStore.load(product.url, false, EditionsFeedFilterParameters(null, null)).fold(
                { feed -> EditionFeedUiState(false, feed.items.map { it.toThumbnailData() }.toItemList(), null) },
                { EditionFeedUiState(false, ItemList(), it.message.orEmpty()) },
            )
            // The edition map is merged the same way as the paper map, by product.id.
            uiState.value = getUiState().copy(editionFeedUiStateMap = (getUiState().editionFeedUiStateMap + (product.id to state)).toImmutableMap())
        }
    }

    /** The top bar's Delete: every downloaded paper is deleted (the repository's deleteAllEditions), then the downloads are read again. */
    fun deleteDownloads() {
        viewModelScope.launch {
            downloadUseCase.deleteAllEditions()
            // Reloading after the delete empties downloadedItems and removes the Delete action.
            reloadItems()
        }
    }

    /**
     * Unlike refreshProviders, this leaves initStatus and facsimileUuidToOpen unchanged.
     */
    suspend fun reloadItems() {
        val facsimiles = downloadUseCase.loadEditions()
        uiState.value = buildUiState(facsimiles)
        updateActions()
    }


    private suspend fun refreshProviders() {

        LogTag.d { "onFacsimileProviderInitialized" }

        val facsimiles = downloadUseCase.loadEditions()

        // Initialization completes here: the status becomes Initialized and any uuid set earlier
        // is queued to open.
        uiState.value = buildUiState(facsimiles)
            .copy(
                initStatus = Initialized,
                facsimileUuidToOpen = facsimileUuid
            )

        updateActions()
    }

    /**
     * Rebuilds the downloaded list and recomputes the downloaded flag on every issue in every
     * paper lane. For example, downloads [A] with a lane [A, B] give A downloaded and B not.
     * Edition lanes and downloadProgress are left as they are.
     */
    private fun buildUiState(facsimiles: List<OfflineFacsimile>): PapersUiState {
        val uiDownloads = facsimiles.map {
            DownloadedFacsimile(
                uuid = it.uuid,
                title = it.title,
                publishedEpochMillis = it.publishedEpochMillis,
                coverWidth = it.coverWidth,
                coverHeight = it.coverHeight,
                productName = it.productName,
            )
        }

        val downloadedUuids = uiDownloads.map { it.uuid }

        val updatedMap = getUiState().facsimileFeedUiStateMap.mapValues { (_, feedState) ->
            feedState.copy(
                items = feedState.items.map { paper ->
                    paper.copy(
                        downloaded = paper.uuid in downloadedUuids
                    )
                }.toImmutableList()
            )
        }

        return getUiState().copy(
            facsimileFeedUiStateMap = updatedMap.toImmutableMap(),
            downloadedItems = uiDownloads.toImmutableList()
        )
    }

    /**
     * Runs in four steps: match each status to a lane item, reload downloads if any completed,
     * write the items back into every lane, then pick a facsimile to open.
     */
    private suspend fun updateDownloadStatuses(downloads: List<DownloadInfo2>) {
        LogTag.d { "Downloader status update: ${downloads.map { it.state }}" }

        var updatedFeedStateMap = getUiState().facsimileFeedUiStateMap

        // Build a flat list of all items for lookup
        val allItems = updatedFeedStateMap.values.flatMap { it.items }

        // 1) Prepare updated items
        val updatedItems = downloads.mapNotNull { download ->
            val existing = allItems.find { it.uuid == download.facsimileUuid } ?: return@mapNotNull null

            // A completed download sets downloaded and clears progress. A progress update sets
            // progress and clears downloaded. An error clears both.
            when (val s = download.state) {
                is CompletedStatus ->
                    existing.copy(downloaded = true, downloadProgress = null)

                is ProgressStatus ->
                    existing.copy(downloaded = false, downloadProgress = s.progress)

                is ErrorState -> {
                    LogTag.e(s.exception) { "Paper download resulted in error" }
                    // A missing entitlement leads to the paywall, a generic error stays silent,
                    // and any other error shows a message.
                    when (s.exception) {
                        is NoEntitlementsError -> showFacsimile(download.facsimileUuid)

                        is GenericError -> {
                            // Generic errors show no message
                        }

                        else -> {
                            showMessage(FormattedText(2131886736))
                        }
                    }

                    existing.copy(downloaded = false, downloadProgress = null)
                }
            }
        }

        // When no status matched a lane item, nothing is written, not even the downloaded list
        // after a completion.
        if (updatedItems.isEmpty()) return

        // 2) Reload downloadedItems when any download has completed
        val updatedDownloadedItems = (if (downloads.any { download -> download.state is CompletedStatus }) {
            downloadUseCase
                .loadEditions()
                .map {
                    DownloadedFacsimile(
                        uuid = it.uuid,
                        title = it.title,
                        publishedEpochMillis = it.publishedEpochMillis,
                        coverWidth = it.coverWidth,
                        coverHeight = it.coverHeight,
                        productName = it.productName
                    )
                }
                .toImmutableList()
        } else {
            null
        }) ?: getUiState().downloadedItems

        // 3) Update the statuses in the UI state map
        for (updatedItem in updatedItems) {
            // Each updated item replaces the item with the same uuid in every lane. If the batch
            // holds several statuses for one uuid, the later one wins.
            updatedFeedStateMap = updatedFeedStateMap.mapValues { (_, feedState) ->
                feedState.copy(
                    items = feedState.items.map { paper ->
                        if (paper.uuid == updatedItem.uuid) updatedItem else paper
                    }.toImmutableList()
                )
            }.toImmutableMap()
        }

        LogTag.d { "Updated items: ${updatedItems.size}" }

        // 4) Detect if one of them just completed and has a pendingUuid
        val recentlyCompleted = downloads.firstOrNull { download ->
            download.state == CompletedStatus && download.facsimileUuid == pendingUuid
        }

        // When nothing pending completed, the current facsimileUuidToOpen is kept, so an earlier
        // choice survives progress updates.
        val pendingFacsimile = recentlyCompleted?.facsimileUuid
            ?: getUiState().facsimileUuidToOpen

        uiState.value = getUiState().copy(
            facsimileFeedUiStateMap = updatedFeedStateMap,
            downloadedItems = updatedDownloadedItems,
            facsimileUuidToOpen = pendingFacsimile
        )

        // Rebuilt after the write because the Delete action depends on the new downloadedItems.
        updateActions()
    }

}
