/*
 * Builds the state for a section screen from its navigation arguments. Each sub-section with a
 * non-empty url becomes a feed holder keyed by its Document. These holders back the feeds
 * override, seed the initial ui state and are then handed to launchFeedLoad. The selected tab is
 * found by matching selectedSectionPath against the holders' paths. The top bar actions from the
 * arguments go both to the optional handler and into the state.
 */
package newsfeed.section

import androidx.lifecycle.viewModelScope
import app.adrequest.AdRequestBuilder
import app.topbar.TopBarActionHandler
import ads.compose.AdsComposables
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
import app.newsfeedhelper.NewsfeedSectionRouteHelper as FeedHolderFactory
import feed.model.SectionFeed as Feed
import feed.model.Document
import app.find.Router
import app.storage.AppPreferences
import kotlinx.datetime.Clock
import app.cache2.CacheSet
import app.user.UserContentManager
import consent.ConsentManager
import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.toImmutableList
import kotlinx.collections.immutable.toImmutableMap
import kotlinx.collections.immutable.toPersistentMap
import session2.AccountConfig

internal class NewsfeedSectionViewModel(
    navArgs: NewsfeedSectionScreenNavArgs,
    clearCacheUseCase: CacheSet,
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
    feedTracker: FeedVisibilityTracker,
    feedImpressionTracker: RequestCache,
    adKeywordsProvider: AdRequestBuilder,
    topBarActionHandler: TopBarActionHandler?,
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
    topBarActionHandler,
    feedTracker,
    feedImpressionTracker,
    clock,
    devPreferences,
) {
    /**
     * Set once in init; if two holders have equal Document keys, only the last is kept, because
     * associateBy overwrites earlier entries.
     */
    val feedHolders: ImmutableMap<Document, FeedHolder>

    init {
        // The cover ad url is dropped unless the COVER_AD flag is on.
        val coverAdUrl = if (runtimeFlagConfig.isEnabled(FeatureFlag.COVER_AD)) navArgs.coverAdUrl else null
        // One feed holder per sub-section that has a url; only the first one carries the cover ad
        val holders = (navArgs.subSections ?: emptyList())
            .filter { it.baseUrl.length > 0 }
            .mapIndexed { index, subSection ->
                val feed = Feed(subSection.baseUrl, subSection.path, subSection.title, null, null, true)
                val newsFeedUseCase = feedHolderFactory.newsFeedUseCase
                // index counts only sub-sections that passed the url filter, so with A (url), B
                // (empty url), C (url) the cover ad goes to A's holder and C gets index 1.
                if (index == 0) {
                    FeedHolderImpl(FeedState(feed, coverAdUrl = coverAdUrl), newsFeedUseCase, viewModelScope)
                } else {
                    FeedHolderImpl(FeedState(feed), newsFeedUseCase, viewModelScope)
                }
            }
        this.feedHolders = holders.associateBy { it.currentItem() }.toImmutableMap()
        // feedHolders is assigned before this call and the steps below, so the feeds override
        // already returns the map when they run.
        observeContent()
        val title = navArgs.title ?: ""
        feedTracker.lastScreenKey = navArgs.analyticsAppSource
        val selectedSectionPath = navArgs.selectedSectionPath ?: ""
        var selectedIndex = 0
        // Example: with holders for A and C, a path equal to C's gives index 1; an empty or null
        // path keeps 0.
        if (selectedSectionPath.length > 0) {
            // A path matching no feed gives -1 and is coerced to page 0, as is the case with zero
            // feeds.
            selectedIndex = feedHolders.values
                .indexOfFirst { it.currentItem().path == selectedSectionPath }
                .coerceAtLeast(0)
        }
        val topBarActions = AdsComposables.toTopBarActions(navArgs.submenuContextTopBarActions ?: emptyList())
        topBarActionHandler?.onTopBarActions(topBarActions)
        val currentState = uiState.value
        // A null theme in the arguments keeps the theme already in the current state.
        val sectionTheme = navArgs.sectionTheme ?: uiState.value.currentSectionTheme
        // Snapshots each holder's current flow value under the same Document key used in
        // feedHolders.
        val feedStates = feedHolders.mapValues { it.value.currentFlow().value }
        uiState.value = currentState.copy(
            title = title,
            feeds = feedStates.toPersistentMap(),
            currentlySelectedFeedIndex = selectedIndex,
            submenuContextActions = topBarActions,
            defaultSectionTheme = sectionTheme,
        )
        loadLinebreakStrategy()
        // Loading starts last, after the initial state holds every feed, and receives the flows in
        // the order of feedHolders.values.
        launchFeedLoad(feedHolders.values.map { it.currentFlow() })
    }

    override val feeds: ImmutableMap<Document, FeedHolder>
        get() = this.feedHolders
}
