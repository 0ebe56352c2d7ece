package newsfeed.section

import androidx.lifecycle.viewModelScope
import app.adrequest.AdRequestBuilder
import app.ads.AdsCallback
import app.article4.Reducer
import app.config.AppVariant
import app.config.FeatureFlag
import app.config.FeatureFlags
import app.connectivity.NetworkChecker
import app.feed.FeedHolder
import app.feed.FeedHolderImpl
import app.feed.FeedState
import app.feed.FeedVisibilityTracker
import app.feed.NewsfeedViewModel
import app.feed.RequestCache
import app.feed.holder.FeedHolderFactory
import app.feed.model.Feed
import app.find.Router
import app.storage.AppPreferences
import app.time.Clock
import app.usecase.SavedStateProvider
import app.user.UserContentManager
import consent.ConsentManager
import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.toImmutableList
import kotlinx.collections.immutable.toImmutableMap
import kotlinx.collections.immutable.toPersistentMap
import session2.AccountConfig

class NewsfeedSectionViewModel(
    navArgs: NewsfeedSectionScreenNavArgs,
    clearCacheUseCase: SavedStateProvider,
    eventTracker: Reducer,
    connectionStatusProvider: NetworkChecker,
    consentsProvider: ConsentManager,
    appPreferences: AppPreferences,
    devPreferences: AppPreferences,
    router: Router,
    userContentManager: UserContentManager,
    userProfileProvider: AccountConfig,
    variant: AppVariant,
    feedHolderFactory: FeedHolderFactory,
    feedTracker: RequestCache,
    feedImpressionTracker: FeedVisibilityTracker,
    adKeywordsProvider: AdRequestBuilder,
    adsCallback: AdsCallback?,
    clock: Clock,
    runtimeFlagConfig: FeatureFlags,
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
    adsCallback,
    feedTracker,
    feedImpressionTracker,
    clock,
    devPreferences,
) {
    /**
     * Keyed by each holder's Feed, built from sub-sections in order, so the value order matches
     * pager page order.
     */
    val feedHolders: ImmutableMap<Feed, FeedHolder>

    init {
        // The cover ad url is kept only while the COVER_AD flag is on; otherwise no holder gets
        // one.
        val coverAdUrl = if (runtimeFlagConfig.isEnabled(FeatureFlag.COVER_AD)) navArgs.coverAdUrl else null
        // One feed holder per sub-section that has a url; only the first one carries the cover ad
        val holders = (navArgs.subSections ?: emptyList())
            .filter { it.url.length > 0 }
            .mapIndexed { index, subSection ->
                val feed = Feed(subSection.url, subSection.source, subSection.name, null, null, true)
                val newsFeedUseCase = feedHolderFactory.newsFeedUseCase
                if (index == 0) {
                    FeedHolderImpl(FeedState(feed, coverAdUrl = coverAdUrl), newsFeedUseCase, viewModelScope)
                } else {
                    FeedHolderImpl(FeedState(feed), newsFeedUseCase, viewModelScope)
                }
            }
        // Holders with equal Feed values collapse to the last one, which would shift page indices.
        this.feedHolders = holders.associateBy { it.currentItem }.toImmutableMap()
        // Runs after feedHolders is assigned because the base class reads feeds through
        // getFeeds().
        setupFeeds()
        val title = navArgs.title ?: ""
        feedTracker.lastScreenKey = navArgs.analyticsAppSource
        val selectedSectionPath = navArgs.selectedSectionPath ?: ""
        var selectedIndex = 0
        if (selectedSectionPath.length > 0) {
            // A path matching no feed gives -1 and is coerced to page 0. With zero feeds the range
            // is 0..-1 and coerceIn throws.
            selectedIndex = feedHolders.values
                .indexOfFirst { it.currentItem.path == selectedSectionPath }
                .coerceIn(0, feedHolders.size - 1)
        }
        val topBarActions = (navArgs.submenuContextTopBarActions ?: emptyList<Any?>()).toImmutableList()
        adsCallback?.onTopBarActions(topBarActions)
        val currentState = getUiState()
        // A theme from the nav args wins; otherwise the current UI state's theme stays.
        val sectionTheme = navArgs.sectionTheme ?: getUiState().sectionTheme
        // Snapshot of each holder's state now, so the first frame shows the feeds before loading
        // starts.
        val feedStates = feedHolders.mapValues { it.value.currentFlow.value }
        uiState.value = currentState.copy(
            title = title,
            feedStates = feedStates.toPersistentMap(),
            selectedPage = selectedIndex,
            topBarActions = topBarActions,
            sectionTheme = sectionTheme,
        )
        loadLinebreakStrategy()
        // Loading starts last so its updates land on the state already set above.
        launchFeedLoad(feedHolders.values.map { it.currentFlow })
    }

    override fun getFeeds(): ImmutableMap<Feed, FeedHolder> {
        return this.feedHolders
    }
}
