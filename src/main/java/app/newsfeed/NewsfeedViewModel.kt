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

class NewsfeedViewModel(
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
    itemListSink: ItemListSink?,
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
    itemListSink,
    feedTracker,
    feedImpressionTracker,
    clock,
    devPreferences,
) {
    /**
     * Builds one feed holder per sub-section, keyed by holder key; duplicate keys keep the last
     * holder.
     */
    private val feedHolders: ImmutableMap<String, FeedHolderImpl> = run {
        // The cover ad URL is passed to every feed only when the cover ads flag is on, otherwise
        // null.
        val coverAds =
            if (runtimeFlagConfig.isEnabled(FeatureFlag.COVER_ADS))
                navArgs.coverAdUrl
            else
                null
        navArgs.subSections.orEmpty()
            .filter {
                // Sub-sections without a display name get no feed.
                it.displayName.isNotEmpty()
            }
            .map {
                FeedHolderImpl(
                    FeedSettings(
                        data = FeedData(
                            url = it.target,
                            displayName = it.displayName,
                            displayText = it.label,
                            isPreview = true,
                            sectionTheme = SectionTheme.Default,
                        ),
                        coverAdUrl = coverAds
                    ),
                    feedHolderFactory.contentProcessor,
                    viewModelScope,
                )
            }.associateBy { feed ->
                feed.key()
            }.toImmutableMap()
    }

    /**
     * Order matters: feedHolders is initialised above, so setup, state and loading all see the
     * full map.
     */
    init {
        setupFeedHolders()
        val title = navArgs.title.orEmpty()
        feedTracker.lastScreenKey = navArgs.analyticsAppSource
        val submenuActions = ItemList(navArgs.submenuContextTopBarActions.orEmpty())
        itemListSink?.accept(submenuActions)
        // An explicit theme from the arguments wins over the theme already in the UI state.
        val sectionTheme = navArgs.sectionTheme ?: uiState.value.currentSectionTheme()
        uiState.value = uiState.value.copy(
            title = title,
            isHomeFeed = navArgs.isHome,
            submenuContextActions = submenuActions,
            defaultSectionTheme = sectionTheme,
            feeds = feedHolders.mapValues {
                it.value.state().value
            }.toImmutableMap(),
        )

        loadLinebreakStrategy()
        // Starts loading every feed in map order once the initial state is published.
        launchFeedLoad(feedHolders.values.map {
            it.state()
        })
    }

    override fun onAppResumed() {
        super.onAppResumed()
        // Runs in viewModelScope so the delayed permission check is cancelled when the view model
        // is cleared.
        viewModelScope.launch {
            RefreshNotificationPermissionJob(this@NewsfeedViewModel).run()
        }
    }

    override fun getFeeds(): ImmutableMap<String, FeedHolderImpl> = feedHolders
}
