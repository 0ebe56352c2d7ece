/*
 * Builds one feed holder for each sub-section that has a non-empty path, keyed by that holder's
 * current item, and seeds the shared UI state from the navigation arguments before it starts
 * loading every feed. The base view model owns the UI state, content observation and loading, and
 * this class supplies its holders through the feeds override. Each time the app resumes, it checks
 * again whether the notification permission prompt should show.
 */
package app.newsfeed

import androidx.lifecycle.viewModelScope
import app.article4.Reducer
import app.adrequest.AdRequestBuilder
import app.cache2.CacheSet
import app.config.AppVariant
import app.config.FeatureFlag
import app.config.FeatureFlags
import app.connectivity.NetworkChecker
import app.feed.FeedHolderImpl
import app.feed.FeedVisibilityTracker
import app.feed.RequestCache
import app.feed.FeedState
import app.newsfeedhelper.NewsfeedSectionRouteHelper as FeedHolderFactory
import app.storage.AppPreferences
import app.topbar.TopBarActionHandler
import ads.compose.AdsComposables
import feed.model.Document
import feed.model.FrontFeed
import kotlinx.datetime.Clock
import app.find.Router
import app.notify.NotificationPrompter
import app.user.UserContentManager
import app.feed.NewsfeedViewModel as BaseNewsfeedViewModel
import feed.model.SectionTheme
import consent.ConsentManager
import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.toImmutableMap
import session2.AccountConfig
import kotlinx.coroutines.launch

internal class NewsfeedViewModel(
    navArgs: NewsfeedScreenNavArgs,
    clearCacheUseCase: CacheSet,
    eventTracker: Reducer,
    connectionStatusProvider: NetworkChecker,
    consentsProvider: ConsentManager,
    userProfileProvider: AccountConfig,
    appPreferences: AppPreferences,
    devPreferences: AppPreferences,
    router: Router,
    userContentManager: UserContentManager,
    variant: AppVariant,
    feedHolderFactory: FeedHolderFactory,
    feedTracker: FeedVisibilityTracker,
    feedImpressionTracker: RequestCache,
    adKeywordsProvider: AdRequestBuilder,
    topBarActionHandler: TopBarActionHandler?,
    clock: Clock,
    val notificationsManager: NotificationPrompter,
    runtimeFlagConfig: FeatureFlags,
) : BaseNewsfeedViewModel(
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
     * Initializers and init blocks run in textual order, so this map must stay above init, which
     * reads it.
     */
    private val feedHolders: ImmutableMap<Document, FeedHolderImpl> = run {
        // Every feed gets the cover ad URL only while the COVER_ADS flag is on; otherwise each
        // feed gets null.
        val coverAds =
            if (runtimeFlagConfig.isEnabled(FeatureFlag.COVER_ADS))
                navArgs.coverAdUrl
            else
                null
        // Holders are keyed by currentItem(). If two holders share a key, associateBy keeps only
        // the later one.
        navArgs.subSections.orEmpty()
            .filter {
                // Sub-sections with an empty path are dropped, so a null or all-empty list gives
                // an empty map.
                it.path.isNotEmpty()
            }
            .map {
                // Each holder starts as a front feed with no page URLs, a visible tab and the
                // default theme, whatever sectionTheme the nav args carry.
                FeedHolderImpl(
                    FeedState(
                        feedType = FrontFeed(
                            baseUrl = it.baseUrl,
                            path = it.path,
                            title = it.title,
                            fullPageUrl = null,
                            nextPageUrl = null,
                            hasVisibleTab = true,
                            sectionTheme = SectionTheme.Default,
                        ),
                        coverAdUrl = coverAds
                    ),
                    feedHolderFactory.newsFeedUseCase,
                    viewModelScope,
                )
            }.associateBy { feed ->
                feed.currentItem()
            }.toImmutableMap()
    }

    init {
        observeContent()
        val title = navArgs.title.orEmpty()
        // The analytics source, which may be null, becomes the tracker's last screen key.
        feedTracker.lastScreenKey = navArgs.analyticsAppSource
        val submenuActions = AdsComposables.toTopBarActions(navArgs.submenuContextTopBarActions.orEmpty())
        topBarActionHandler?.onTopBarActions(submenuActions)
        // A theme from the nav args wins; without one, the state's current section theme becomes
        // the default.
        val sectionTheme = navArgs.sectionTheme ?: uiState.value.currentSectionTheme
        uiState.value = uiState.value.copy(
            title = title,
            isHomeFeed = navArgs.isHome,
            submenuContextActions = submenuActions,
            defaultSectionTheme = sectionTheme,
            feeds = feedHolders.mapValues {
                // The UI state takes each holder's flow value as it stands at this moment.
                it.value.currentFlow().value
            }.toImmutableMap(),
        )

        loadLinebreakStrategy()
        // Loading starts only after the state is seeded, with one flow for each holder; an empty
        // map passes an empty list.
        launchFeedLoad(feedHolders.values.map {
            it.currentFlow()
        })
    }

    override fun onAppResumed() {
        super.onAppResumed()
        viewModelScope.launch {
            // Launching in viewModelScope keeps the job's one-second wait off the resume callback
            // and ties its lifetime to the view model.
            RefreshNotificationPermissionJob(this@NewsfeedViewModel).run()
        }
    }

    override val feeds: ImmutableMap<Document, FeedHolderImpl> get() = feedHolders
}
