/*
 * Backs the edition screen. It starts with one holder that loads the parent feed named by the
 * navigation arguments. It then launches an EditionLoader, which waits until the parent has items,
 * swaps the editions map for child tabs and restarts feed loading on them. The base class reads
 * the tabs through feeds, which returns whatever editions currently holds. Feature flags decide
 * whether ad tabs may appear and whether children carry the cover ad URL.
 */
package app.feed3

import androidx.lifecycle.viewModelScope
import app.topbar.TopBarActionHandler as AdBlueprintsSetup
import ads.compose.AdsComposables
import app.adrequest.AdRequestBuilder
import app.article4.Reducer
import app.banner.AdRenderer
import app.cache2.CacheSet
import app.cache2.ContentProcessor
import app.config.AppVariant
import app.config.FeatureFlag
import app.config.FeatureFlags
import app.connectivity.NetworkChecker
import app.feed.AnalyticsLambda
import app.feed.FeedLaneItem
import app.feed.FeedVisibilityTracker
import app.feed.NewsfeedViewModel
import app.feed.RequestCache
import feed.model.Document
import feed.model.Document as FeedType
import feed.model.AdPosition
import feed.model.EditionFeed
import kotlinx.datetime.Clock
import app.find.Router
import app.storage.AppPreferences
import app.user.UserContentManager
import consent.ConsentManager
import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.persistentMapOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import session2.AccountConfig

internal class NewsfeedEditionViewModel(
    clearCacheUseCase: CacheSet,
    newsFeedUseCase: ContentProcessor,
    eventTracker: Reducer,
    connectionStatusProvider: NetworkChecker,
    consentsProvider: ConsentManager,
    appPreferences: AppPreferences,
    devPreferences: AppPreferences,
    router: Router,
    userContentManager: UserContentManager,
    userProfileProvider: AccountConfig,
    variant: AppVariant,
    feedTracker: FeedVisibilityTracker,
    feedImpressionTracker: RequestCache,
    adKeywordsProvider: AdRequestBuilder,
    setupAdBlueprints: AdBlueprintsSetup?,
    fullscreenAdViewFactory: AdRenderer,
    runtimeFlagConfig: FeatureFlags,
    navArgs: NewsfeedEditionScreenNavArgs,
    clock: Clock,
) : NewsfeedViewModel(
    appPreferences,
    connectionStatusProvider,
    consentsProvider,
    router,
    eventTracker,
    userContentManager,
    userProfileProvider,
    variant,
    adKeywordsProvider,
    clearCacheUseCase,
    setupAdBlueprints,
    feedTracker,
    feedImpressionTracker,
    clock,
    devPreferences,
) {

    /**
     * Exposed so EditionStateUpdater can pass it to the ad callback; its ads are released in
     * onCleared.
     */
    val fullscreenAdViewFactory: AdRenderer = fullscreenAdViewFactory
    val feedHolder: FeedViewModel
    /**
     * Mutable so EditionStateUpdater can replace it with the child tabs.
     */
    var editions: ImmutableMap<FeedType, FeedLaneItem>
    init {
        val feed = EditionFeed(
            baseUrl = navArgs.url ?: "",
            path = "",
            title = navArgs.title ?: "",
            fullPageUrl = null,
            nextPageUrl = null,
            hasVisibleTab = true
        )
        feedHolder = FeedViewModel(
            feedSource = feed,
            newsFeedUseCase = newsFeedUseCase,
            scope = viewModelScope,
        )
        // Holds just the parent, so the launchFeedLoad call at the end of init loads the parent
        // feed.
        editions = persistentMapOf<FeedType, FeedLaneItem>(
            feed to feedHolder
        )

        observeContent()
        feedTracker.lastScreenKey = navArgs.analyticsAppSource
        // A null action list is treated as empty, so the top bar still receives a list.
        val submenuContextActions = AdsComposables.toTopBarActions(navArgs.submenuContextTopBarActions ?: emptyList())

        setupAdBlueprints?.onTopBarActions(submenuContextActions)

        uiState.value = uiState.value.copy(
            title = navArgs.title ?: "",
            submenuContextActions = submenuContextActions,
        )

        loadLinebreakStrategy()

        val interstitialEnabled = runtimeFlagConfig.isEnabled(FeatureFlag.Interstitial)
        val homepageAdsEnabled = runtimeFlagConfig.isEnabled(FeatureFlag.HomepageAds)
        // With HomepageAds off, every child state gets a null coverAdUrl, even when the navigation
        // arguments carry one.
        val eventRelaySource = if (homepageAdsEnabled) navArgs.coverAdUrl else null

        // The callback's result is cast with as, so a result that is not a Boolean throws
        // ClassCastException when an ad position is handled.
        val stateUpdateLambda: (AdRenderer, AdPosition) -> Boolean = { renderer, position -> AnalyticsLambda(1)(renderer, position) as Boolean }

        // A class implementing suspend (CoroutineScope) -> Unit can be assigned to the receiver
        // form of that function type, so launch can take it as its block.
        val editionLoader: suspend CoroutineScope.() -> Unit = EditionLoader(
            viewModel = this,
            isInterstitialEnabled = interstitialEnabled,
            initialEditionId = eventRelaySource,
            handleNewChildEdition = stateUpdateLambda,
        )

        viewModelScope.launch(block = editionLoader)

        launchFeedLoad(editions.values.map { it.currentFlow() })
    }

    override val feeds: ImmutableMap<FeedType, FeedLaneItem>
        get() = editions

    override fun onCleared() {
        fullscreenAdViewFactory.releaseAds()
    }
}
