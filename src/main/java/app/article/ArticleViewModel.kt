/*
 * Holds the state of an article screen on top of ContentViewModel. At construction it registers
 * content observers, builds the article list from the navigation arguments and publishes the first
 * state. It then starts restoring article data and loading pending articles. UI state lives in one
 * Compose state holder that is replaced only through setState, and each handler copies the current
 * value. articleDataById links each article to its metadata and feeds two things: the visibility
 * reports sent to articleStore's screen tracker, and the per-article top bar built by
 * updateArticleStates. The remaining methods route URLs, share, handle errors and send tracking
 * events.
 */
package app.article

import android.app.Activity
import android.app.PendingIntent
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import app.access.ArticleAccessChecker
import ads.compose.ContentViewModel
import ads.compose.FormattedText
import ads.compose.RemoveFromSavedAction
import ads.compose.SaveAction
import ads.compose.ShareAction
import ads.compose.ShowMoreAction
import ads.compose.Subscribe as SubscribeAction
import ads.compose.TextResource
import ads.compose.TopBarAction
import app.analytics.DismissNavigation
import app.article4.Reducer
import app.article4.SearchState
import app.analytics.SwipeNavigation
import app.article4.TrackedEvent
import app.analytics.UiElement
import app.auth2.ErrorType
import app.banner.AdRenderer
import app.brand.InkIcons
import app.browser.BrowserLauncher
import app.cache2.CacheSet
import app.usecase.TextToSpeechUseCase
import app.config.AppVariant
import app.config.FeatureFlag
import app.config.FeatureFlags
import app.connectivity.NetworkChecker
import consent.ConsentManager
import consent.ConsentsData
import app.auth2.toMessageText
import app.events.ArticleMetadata
import app.events.SharingMetadata
import feed.model.AdPosition
import feed.model.WebArticle as ArticleItem
import feed.model.ContentItem
import feed.model.MenuItem2
import feed.model.UserContentIds
import app.find.RequestArgs as LoadArgs
import app.find.NavigationItem as RouteConfig
import app.find.NavigationItemType as RouteKey
import app.find.NavigationItemTypeFactory
import app.find.Router
import app.util.putNested
import app.common.LoadState
import logging.AppLogger as log
import app.model.subscription.UserProfile
import app.nav3.NavigationActions
import app.prefs.FlagStore
import session2.AccountConfig
import app.storage.AppPreferences
import app.tracking.ArticleStore
import app.user.UserContentManager
import app.version2.AppLaunchTelemetry
import fi.fenravo.ink.R
import fi.fenravo.ink.features.article.SocialShareReceiver
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.persistentMapOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.collections.immutable.toImmutableMap
import kotlinx.collections.immutable.toPersistentList
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonPrimitive

class ArticleViewModel(
    connectionStatusProvider: NetworkChecker,
    appPreferences: AppPreferences,
    consentsProvider: ConsentManager,
    userProfileProvider: AccountConfig,
    router: Router,
    eventTracker: Reducer,
    userContentManager: UserContentManager,
    articleAccessChecker: ArticleAccessChecker,
    internal val fullscreenAdViewFactory: AdRenderer,
    internal val navArgs: ArticleScreenNavArgs,
    private val variant: AppVariant,
    internal val runtimeFlagConfig: FeatureFlags,
    private val actions: BrowserLauncher,
    private val clearCacheUseCase: CacheSet,
    textToSpeechUseCase: TextToSpeechUseCase,
    internal val persistedFeaturePromoToggles: FlagStore,
    internal val appLauncherCounter: AppLaunchTelemetry,
) : ContentViewModel(
    appPreferences,
    connectionStatusProvider,
    consentsProvider,
    userProfileProvider,
    router,
    eventTracker,
    userContentManager,
) {
    internal var isResumed = false
    /**
     * Reset to false by onConsentsChanged whenever consents change.
     */
    internal var hasPendingAction = false
    internal var lastTrackedAt = 0L
    internal var loadJob: Job? = null
    /** The read-aloud player's start for the page's audio event; a new start cancels it. */
    internal var audioPlayerJob: Job? = null

    /**
     * Its screenTracker receives the visible and hidden reports from trackCurrentArticle and
     * onArticleHidden.
     */
    internal val articleStore = ArticleStore(navArgs.analyticsAppSource, eventTracker, articleAccessChecker)

    /**
     * Starts from a fixed default that init replaces at once with the built content list and the
     * swiping flag.
     */
    private val _state =
        mutableStateOf(
            ArticleUiState(
                false,
                true,
                null,
                persistentListOf(),
                persistentMapOf(),
                persistentListOf(),
                false,
                false,
                false,
                false,
                0,
                false,
                false,
            ),
        )
    /**
     * Reads through the Compose state holder, so composables that read it recompose after each
     * setState.
     */
    val state: ArticleUiState get() = _state.value

    /**
     * Ignores every exception, so a failure in a coroutine launched with it goes no further than
     * this handler.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, _ -> }

    internal val pendingArticleIds = mutableSetOf<String>()
    /**
     * Keyed by article item. A missing or null entry is reported to the tracker as Loading, and
     * updateArticleStates gives such an article only the share and more actions.
     */
    internal val articleDataById = mutableMapOf<ArticleItem, ArticleMetadata?>()
    internal var isFirstArticle = true
    internal var isFirstLoad = false
    /**
     * Cached consents are read only on the first access of the value, not at construction.
     */
    internal val lazyConsentState = lazy { consentsProvider.readCachedConsents() }
    internal val reportLauncher = ReportLauncher()

    init {
        observeContent()

        // Built after observeContent so listeners are registered before the first state is
        // published.
        val initialItems = buildArticleItems()
        setState(
            state.copy(
                isInitialized = true,
                contents = initialItems,
                currentIndex = 0,
                runtimeFlag = runtimeFlagConfig.isEnabled(FeatureFlag.ArticleSwiping),
            ),
        )

        // With no items, no data is restored and the top bar is not built; only an error message
        // is shown.
        if (initialItems.isNotEmpty()) {
            viewModelScope.launch(exceptionHandler) { restoreArticleData() }
            // Runs with articleDataById as it is right now; it is computed again whenever the user
            // content IDs change.
            updateArticleStates()
        } else {
            showMessage(FormattedText(R.string.error_no_content))
        }

        // Launched whether or not the content list is empty.
        viewModelScope.launch {
            loadPendingArticles()
        }
    }

    fun onAutoplayChanged(enabled: Boolean) {
        setState(state.copy(isTextToSpeechEnabled = enabled))
    }

    override fun onContentFontScaleChanged(size: Float?) {
        setState(state.copy(contentFontScale = size))
    }

    /**
     * Any non-null profile counts as logged in, whether or not it has a subscription.
     */
    override fun onUserProfileChanged(userProfile: UserProfile?) {
        setState(state.copy(isLoggedIn = userProfile != null))
    }

    override fun showMessage(message: TextResource) {
        // Messages are appended, and duplicates are kept.
        setState(state.copy(userMessages = (state.userMessages + message).toImmutableList()))
    }

    override fun onConsentsChanged(consentData: ConsentsData) {
        // The consent data itself is not read; the only effect is clearing the pending flag.
        if (hasPendingAction) {
            hasPendingAction = false
        }
    }

    override fun onUserContentIdsChanged(userContentIds: UserContentIds) {
        // Saved IDs changed, so the Save and Remove actions must be computed again for every
        // article.
        updateArticleStates()
    }

    fun setState(newState: ArticleUiState) {
        // The only write to the screen state; every handler passes a copy of the current state
        // here.
        _state.value = newState
    }

    fun handleError(error: ErrorType, activity: Activity?) {
        when (error) {
            // This case never shows a message. It acts only with an activity inside an instant
            // app, and otherwise does nothing.
            ErrorType.NEEDS_AGE_CONFIRMATION -> {
                if (activity != null && actions.isInstantApp()) {
                    actions.hasLaunchIntent(activity)
                }
            }

            else -> showMessage(FormattedText(error.toMessageText()))
        }
    }

    /** A login or registration started on the article completed: the cached content is cleared for the new session. */
    fun completeAuth() {
        clearCacheUseCase.clearCaches()
    }

    /** Opens [url] over the app, in a custom tab in the device's light or dark scheme. */
    fun openUrlOverlay(context: Context, url: String) {
        // Masks out the night bits of uiMode; only UI_MODE_NIGHT_YES opens the tab in the dark
        // scheme.
        val night = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        actions.openCustomTab(0, url, night == Configuration.UI_MODE_NIGHT_YES)
    }

    fun onArticleHidden(article: ArticleItem) {
        log.d { "onArticleNoLongerVisible ${article.id}" }
        val metadata = articleDataById[article]
        // The counterpart of trackCurrentArticle, reporting the same article state with visibility
        // false.
        articleStore.screenTracker.updateState(
            article.id,
            metadata,
            if (metadata != null) LoadState.Loaded else LoadState.Loading,
            false,
        )
    }

    fun handleUrlNavigation(pass: Int, url: String, key: NavigationActions?, userInput: Boolean): Boolean {
        val currentRouter = router
        // Without a router the URL is reported as unhandled.
        val handled = if (currentRouter != null) {
            // Contents that follow the currently shown one
            val nextContents = state.contents.takeLastWhile { it != state.currentContent() }
            currentRouter.resolveAndNavigateIf(
                LoadArgs(colorArgb = pass, darkMode = userInput, navigator = key, url = url, articleContentList = nextContents),
                { true },
            )
        } else {
            false
        }
        // A false result leaves navigation to the caller.
        if (!handled) log.warn { "Router didn't handle $url as expected, webView will do internal navigation" }
        return handled
    }

    /**
     * Drops ad positions unless article ads are enabled, then keeps the first item for each id and
     * caps the list. For [A, Ad, A, B] with ads off this gives [A, B] when swiping is on and [A]
     * when it is off. Missing navigation contents give an empty list.
     */
    fun buildArticleItems(): ImmutableList<ContentItem> {
        val showAds = runtimeFlagConfig.isEnabled(FeatureFlag.ArticleAds)
        val limit = if (runtimeFlagConfig.isEnabled(FeatureFlag.ArticleSwiping)) Int.MAX_VALUE else 1
        return navArgs.contentItems?.items
            ?.filter { showAds || it !is AdPosition }
            ?.distinctBy { it.id }
            ?.take(limit)
            ?.toImmutableList()
            ?: persistentListOf()
    }

    fun shareArticle(context: Context, sharingMetadata: SharingMetadata) {
        val imageUrl = sharingMetadata.shareImage
        val clipData = if (imageUrl != null) {
            val contentResolver = context.contentResolver
            // Points at the app's own share-thumbnail authority and passes the image URL as a
            // query parameter. The ClipData carries this URI with the share.
            val uri = Uri.parse("content://" + context.packageName + ".sharethumbnailprovider")
                .buildUpon()
                .appendQueryParameter("imageUrl", imageUrl)
                .build()
            ClipData.newUri(contentResolver, null, uri)
        } else {
            null
        }
        var text = sharingMetadata.shareUrl
        val title = sharingMetadata.shareTitle
        if (!title.isNullOrEmpty()) {
            // The title goes on a line above the link, so title "T" and URL "u" give "T\nu". A
            // null or empty title leaves the bare URL.
            text = "$title\n$text"
        }

        // The fixed request code together with FLAG_UPDATE_CURRENT makes each share reuse one
        // broadcast PendingIntent, with its extras updated.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            1,
            Intent(context, SocialShareReceiver::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE,
        )

        // Only a null title falls back to the string resource; an empty title is used as the
        // subject unchanged.
        val subject = title ?: context.getString(R.string.share_title_text)

        actions.share(
            clipData = clipData,
            text = text,
            title = title,
            subject = subject,
            broadcastIntent = pendingIntent,
        )
    }

    fun trackCurrentArticle() {
        log.d { "Tracking article ${state.currentArticle()?.id}" }
        val article = state.currentArticle()
        // Nothing is reported when there is no current article.
        if (article != null) {
            log.d { "onArticleVisible ${article.id}" }
            val metadata = articleDataById[article]
            articleStore.screenTracker.updateState(
                article.id,
                metadata,
                if (metadata != null) LoadState.Loaded else LoadState.Loading,
                true,
            )
        }
    }

    /** A menu or top bar action picked on the article screen, for the trackers. */
    fun trackEvent(action: MenuItem2) {
        eventTracker?.reduce(SearchState(action, null, 14))
    }

    fun trackTopNavigation(show: Boolean) {
        // Showing the bar is tracked as a swipe navigation and hiding it as a dismiss, both on the
        // top navigation element.
        val action = if (show) SwipeNavigation(UiElement.TopNavigation) else DismissNavigation(UiElement.TopNavigation)
        eventTracker?.reduce(TrackedEvent(action, null))
    }

    internal suspend fun isDebugPlayerEnabled(): Boolean {
        val preferences = appPreferences ?: return false
        // Only the first emission is read. A missing preferences object or a flow that ends
        // without a value gives false.
        return preferences.observe("dev_settings_debug_player_key", Boolean::class).firstOrNull() ?: false
    }

    fun updateArticleStates() {
        val data = articleDataById.mapValues { (_, metadata) ->
            val routes = metadata?.topNavigationBar?.actions
                ?.mapNotNull { link ->
                    val type = link.type?.let { NavigationItemTypeFactory.fromName(it) }
                    val label = link.label
                    val url = link.url
                    val value = link.iconName
                    when {
                        label.isNullOrEmpty() ||
                            url.isNullOrEmpty() ||
                            value?.toIntOrNull() == null || type == null -> null

                        else -> RouteConfig(label, url, value.orEmpty(), type)
                    }
                }
                ?.toPersistentList()
                ?: persistentListOf()

            val userContentIds = userContentManager?.userContentIds
            // Stays null when no user content IDs are available, which hides both Save and Remove.
            val isSaved = if (userContentIds != null) userContentIds.saved.contains(metadata?.assetMetadata?.assetId) else null
            val isSaveable = metadata?.assetMetadata?.savingEnabled == true
            val showSaveActions = isSaveable && isSaved != null
            val saved = isSaved == true
            // A missing profile or missing subscription details count as not subscribed.
            val hasSubscription = userProfileProvider?.userProfile?.subscriptionDetails?.isSubscriber ?: false
            // Takes the path of the first Subscribe route; other Subscribe routes are ignored.
            val subscribeUrl = routes.firstOrNull { it.type == RouteKey.Subscribe }?.path
            val isHighlighted = metadata?.topNavigationBar?.transparent ?: false

            // Actions appear in a fixed order: Subscribe, then Save or Remove, then Share and
            // More, which are always present. A saveable, unsaved article seen by a
            // non-subscriber, with a subscribe route, gets [Subscribe, Save, Share, ShowMore].
            val topBarActions = buildList<TopBarAction> {
                if (!hasSubscription && !subscribeUrl.isNullOrEmpty()) {
                    add(
                        SubscribeAction(
                            icon = if (isHighlighted) InkIcons.SubscribeHighlighted else InkIcons.Subscribe,
                            url = subscribeUrl,
                        ),
                    )
                }
                if (showSaveActions && saved) {
                    add(RemoveFromSavedAction.instance)
                }
                if (showSaveActions && !saved) {
                    add(SaveAction.instance)
                }
                add(ShareAction.instance)
                add(ShowMoreAction.instance)
            }.toImmutableList()

            TopBarData(isHighlighted, topBarActions)
        }.toImmutableMap()
        // Replaces the whole map, so articles no longer in articleDataById lose their top bar
        // data.
        setState(state.copy(articleTopBarData = data))
    }

    companion object {
        @JvmStatic
        fun withSource(metadata: ArticleMetadata, source: String?): ArticleMetadata {
            val trackingData = metadata.eventRelayMetadata?.let { json ->
                if (source != null) {
                    json.putNested(arrayOf("core", "source"), JsonPrimitive(source))
                } else {
                    json
                }
            }
            return metadata.copy(eventRelayMetadata = trackingData)
        }
    }
}
