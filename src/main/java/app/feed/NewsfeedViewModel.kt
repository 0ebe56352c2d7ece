package app.feed

import ads.compose.ContentViewModel
import ads.compose.TopBarAction as SubmenuContextAction
import ads.compose.TextResource
import ads.compose.updateDisabledState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.adrequest.AdRequestBuilder
import app.article4.Reducer
import app.cache2.CacheSet
import app.config.AppVariant
import app.config.FullBrandFlavor
import app.connectivity.NetworkChecker
import app.facsimile.PreferenceSetting
import app.find.RequestArgs as RouteRequest
import app.find.Router
import logging.AppLogger
import app.model.subscription.UserProfile
import app.nav3.NavigationActions
import app.storage.AppPreferences
import app.topbar.TopBarActionHandler
import images.ImageComposables
import app.ui3.ConfigBlock
import app.user.UserContentManager
import app.net.CacheDefaults
import consent.ConsentManager
import consent.ConsentsData
import feed.model.Document
import feed.model.AdPosition
import feed.model.ArticleContent
import feed.model.Article
import feed.model.SectionTheme2
import feed.model.Teaser
import feed.model.WebArticle
import feed.model.LinkEntry
import feed.model.UserContentIds
import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.toImmutableList
import kotlinx.collections.immutable.toImmutableSet
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import androidx.lifecycle.viewModelScope
import session2.AccountConfig

internal abstract class NewsfeedViewModel(
  appPreferences: AppPreferences,
  connectionStatusProvider: NetworkChecker,
  consentsProvider: ConsentManager,
  router: Router,
  eventTracker: Reducer,
  userContentManager: UserContentManager,
  userProfileProvider: AccountConfig,
  variant: AppVariant,
  adKeywordsProvider: AdRequestBuilder,
  protected val clearCacheUseCase: CacheSet,
  private val topBarActionHandler: TopBarActionHandler?,
  private val feedTracker: FeedVisibilityTracker,
  private val feedImpressionTracker: RequestCache,
  private val clock: Clock,
  private val devPreferences: AppPreferences,
) : ContentViewModel(
    appPreferences,
    connectionStatusProvider,
    consentsProvider,
    userProfileProvider,
    router,
    eventTracker,
    userContentManager,
  ) {
  abstract val feeds: ImmutableMap<Document, FeedController>

  val uiState: MutableState<NewsfeedUiState> = mutableStateOf(
    NewsfeedUiState(
      adBatchSize = adKeywordsProvider.adDensity,
      forceFullNameBrandLogoOnTopBar = variant.config is FullBrandFlavor,
      topBarActionFilter = topBarActionHandler?.let { handler ->
        { list: List<SubmenuContextAction> -> handler.filterActions(list) }
      },
    ),
  )

  private var loadJob: Job? = null

  private val feedStateEmitter: FeedStateEmitter = FeedStateEmitterImpl()

  private var refreshPending = false

  private var lastRefreshTime: Instant = Clock.System.now()

  internal open fun onAppResumed() {
    val elapsedSinceReport = clock.now() - lastRefreshTime
    if (elapsedSinceReport < CacheDefaults.maxAge) {
      uiState.value.currentFeedEntry?.let { (key, state) ->
        feedTracker.trackFeedVisibility(
          feedId = key,
          feed = state.feed,
          loadingState = state.loadingState,
          forceUpdate = true,
        )
      }
    } else {
      AppLogger.instance.log("%s", "Caches expired on application resume. Refreshing feed: ${uiState.value.currentFeedKey}.")
      feeds.values.forEach { it.clear() }
      feeds[uiState.value.currentFeedKey]?.onResume()
    }
  }

  fun reportFeedImpressions() {
    lastRefreshTime = clock.now()
    uiState.value.feeds.forEach { (document, feedState) ->
      feedTracker.trackFeedVisibility(
        feedId = document,
        feed = feedState.feed,
        loadingState = feedState.loadingState,
        forceUpdate = false,
      )
    }
  }

  override fun onConsentsChanged(consentData: ConsentsData) {
    AppLogger.instance.log("%s", "Consents changed. Feeds reset and reloading")
    clearCacheUseCase.clearCaches()
    feeds.values.forEach { it.clear() }
    feeds[uiState.value.currentFeedKey]?.onResume()
  }

  override fun onContentFontScaleChanged(scale: Float?) {
    uiState.value = uiState.value.copy(contentFontScale = scale)
  }

  override fun onNetworkConnectionChanged(isConnected: Boolean) {
    uiState.value = uiState.value.copy(isNetworkConnected = isConnected)
  }

  override fun onUserContentIdsChanged(userContentIds: UserContentIds) {
    uiState.value = uiState.value.copy(
      savedAssetIds = userContentIds.saved.toImmutableSet(),
      followedTagsIds = userContentIds.following.toImmutableSet(),
    )
  }

  override fun onUserProfileChanged(newProfile: UserProfile?) {
    if (uiState.value.profileData.isLoggedIn != (newProfile != null)) {
      feeds.values.forEach { feedState -> feedState.clear() }
      feeds[uiState.value.currentFeedKey]?.onResume()
    }

    uiState.value = uiState.value.copy(
      profileData = ProfileData(
        isLoggedIn = newProfile != null,
        isSubscriber = newProfile?.subscriptionDetails?.isSubscriber ?: false,
        firstName = newProfile?.firstName,
        lastName = newProfile?.lastName,
      ),
    )
  }

  override fun showMessage(textResource: TextResource) {
    uiState.value = uiState.value.copy(
      userMessages = ImageComposables.addMessage(uiState.value.userMessages, textResource).toImmutableList(),
    )
  }

  fun onUserMessageDismissed(id: Long) {
    uiState.value = uiState.value.copy(
      userMessages = ImageComposables.removeMessage(
        id,
        uiState.value.userMessages,
      ).toImmutableList(),
    )
  }

  /**
   * A marker from the feed screen: a refresh refetches the feed, a retry loads it again, a
   * load-more appends its next page, a tapped group footer loads more of its group, a page or tab
   * selection makes that feed the shown one (loading it if it never loaded) and tracks it as seen (the one left as hidden),
   * a saved-status toggle saves or unsaves the asset, a resume of the screen is [onAppResumed].
   */
  fun onUiEvent(marker: UiMarker) {
    when (marker) {
      is RefreshAction -> feeds[marker.feedType]?.onRefresh()
      is RetryAction -> feeds[marker.feedType]?.onResume()
      // The holder's onPause is its next-page load (FeedHolderImpl).
      is LoadMore -> feeds[marker.feedType]?.onPause()
      is ItemClicked -> (marker.item as? LinkEntry)?.let { feeds[uiState.value.currentFeedKey]?.loadMore(it.groupId) }
      is SelectedFeedChanged -> selectFeed(marker.feedType)
      is SelectedTabChanged -> selectFeed(marker.feedType)
      is Resumed -> onAppResumed()
      is ToggleSavedAssetStatus -> userContentManager?.let {
        val saved = uiState.value.savedAssetIds?.contains(marker.assetId) == true
        viewModelScope.launch { updateDisabledState(!saved, this@NewsfeedViewModel, marker.assetId) }
      }
    }
  }

  private fun selectFeed(feedType: Document) {
    val page = uiState.value.feeds.keys.indexOf(feedType)
    if (page < 0) return
    uiState.value.currentFeedKey?.takeIf { it != feedType }?.let { refreshFeed(it, false) }
    uiState.value = uiState.value.copy(currentlySelectedFeedIndex = page)
    if (uiState.value.feeds[feedType]?.loadingState == LoadingState.Pending) feeds[feedType]?.onResume()
    refreshFeed(feedType, true)
  }

  fun launchFeedLoad(items: List<Flow<FeedState>>) {
    loadJob?.cancel()
    loadJob = viewModelScope.launch { ListItemsLoader(items, this@NewsfeedViewModel).load() }
  }

  /**
   * The feeds' latest states, in page order (what [ListItemsLoader] hands on), keyed by feed through [FeedStateEmitter];
   * the shown feed's state goes on to the visibility tracker, which logs its view once it has loaded.
   */
  suspend fun setState(states: List<FeedState>) {
    feedStateEmitter.emitFeedStates({ feeds -> uiState.value = uiState.value.copy(feeds = feeds) }, *states.toTypedArray())
    uiState.value.currentFeedKey?.let { refreshFeed(it, true) }
  }

  fun refreshFeed(
    feedId: Document,
    forceUpdate: Boolean,
  ) {
    val feedState = uiState.value.feeds[feedId]
    feedTracker.trackFeedVisibility(
      feedId = feedId,
      feed = feedState?.feed,
      loadingState = feedState?.loadingState,
      forceUpdate = forceUpdate,
    )
  }

  /** Opens [url] through the router; an article opened so swipes on to the feed's [swipeableContent] after it (at most [swipeCount]). */
  fun openUrl(
    container: Int,
    url: String,
    element: NavigationActions,
    colorScheme: Boolean,
    swipeableContent: SectionTheme2 = SectionTheme2(),
    swipeCount: Int = 0,
  ): Boolean {
    return router?.resolveAndNavigateIf(
      request = RouteRequest(
        colorArgb = container,
        navigator = element,
        darkMode = colorScheme,
        url = url,
        articleContentList = swipeableContent.articlesAfter(url, swipeCount, router),
      ),
      callback = { ConfigBlock(18)(it) as Boolean },
    ) ?: false
  }

  fun loadLinebreakStrategy() {
    val linebreakStrategySetting = PreferenceSetting(devPreferences, "dev_linebreak_strategy_settings_key", 0)
    viewModelScope.launch {
      linebreakStrategySetting.values.collect { strategy ->
        uiState.value = uiState.value.copy(lineBreakStrategy = strategy)
      }
    }
  }
}

/**
 * The pages a reader swipes to from the teaser of [url]:
 * the swipe list's teasers and ad positions after the last teaser whose url holds [url], at most [count]; with
 * fewer than 10 and a [count] above 10, the fallback list's after it, at most 10 more. A teaser's page is the one the
 * [router] makes of its url, as for the tapped teaser; a url it makes no article of stays as it is.
 */
internal fun SectionTheme2.articlesAfter(url: String, count: Int, router: Router?): List<ArticleContent> {
  fun after(list: List<Any>, max: Int) = list.takeLastWhile { (it as? Teaser)?.url?.contains(url) != true }.take(max)
  val swiped = after(items, count).let { if (it.size < 10 && 10 < count) it + after(fallbackItems, 10) else it }
  return swiped.mapNotNull { if (it is Teaser) WebArticle((router?.resolveRoute(RouteRequest(url = it.url)) as? Article)?.url ?: it.url, it.style.sectionTheme) else it as? AdPosition }
}
