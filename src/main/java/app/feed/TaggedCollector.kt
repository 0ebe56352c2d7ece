/*
 * Routes each value emitted by a flow to one of many handlers, chosen by the integer tag fixed at
 * construction; each handler casts the owner to the type it needs and writes the value into that
 * owner's state. The only entry point is emit. Tags 0 to 18 map to handlers in this class, tags 19
 * and 20 are forwarded to a ConsentToggleCollector, and every other tag treats the value as a
 * navigation back stack entry. Values and owners are cast unchecked, so if a tag is paired with
 * the wrong owner or value type, the first emission throws ClassCastException.
 */
package app.feed

import androidx.compose.runtime.MutableIntState
import androidx.navigation.NavBackStackEntry
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.account.User
import app.ads.AdConsentObserver
import app.ads.AdTrackingState
import app.ads.AdvertisingIdProvider
import app.ads.AdvertisingIdSync
import app.analytics.AuthEvent
import app.analytics.LoginStateTracker
import app.analytics.TrackedEvent
import app.collection.CollectionViewModel
import app.common.LoadState
import app.edit.EditViewModel
import app.edit.EditingState
import app.filter.FilterViewModel
import app.find.FindViewModel
import app.media.CallbackState
import app.navigation.ArticleDestination
import app.navigation.ChromeController
import app.navigation.ChromeRoutes
import app.navigation.FeedDestination
import app.navigation.ReadingGraphs
import app.navigation.ScreenType
import app.navigation.WrappedDestination
import app.navigation.backStackEntries
import app.navigation.destinationSpec
import app.navigation.navGraphRegistry
import app.navigation.navGraphRoute
import app.common.FeedErrorException
import app.onboarding.ui.OnboardingViewModel
import app.onboarding.Tip
import app.onboarding.Welcome
import app.player.PlaybackConnection
import app.flow.continuation.RoutesLoader
import app.section.SectionEvent
import app.section.SectionViewModel
import app.session.SessionState
import app.session.SessionStateRelay
import app.storage.CachedDataStore
import app.storage.FinalState
import app.ui.FloatStateHolder
import app.ui.ViewRef
import app.user.UserContentManager
import player.MiniPlayerMetadata
import app.video.VideoPlayerViewModel
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import consent.ConsentPurpose
import dto2.RoutesResponse
import com.ramcosta.composedestinations.spec.NavGraphSpec
import feed.model.FindContent
import feed.model.TextEntry
import feed.model.UserContentIds
import kotlinx.collections.immutable.ImmutableSet
import kotlinx.collections.immutable.toImmutableList
import kotlinx.collections.immutable.toImmutableSet
import kotlinx.coroutines.flow.FlowCollector
import logging.LogTag
import timber.log.Timber

/**
 * Flow collector whose behaviour is selected by [tag]; [owner] is the object the collected values are applied to.
 */
@Suppress("UNCHECKED_CAST")
class TaggedCollector(
    val tag: Int,
    val owner: Any?,
) : FlowCollector<Any?> {

    /**
     * Stores the tips on the view model as an immutable list, then publishes a state whose current
     * step is the first tip. The same state also carries the widget pinning support and the theme
     * read from preferences; all other fields are copied unchanged. An empty list leaves the
     * current step null, so no step is shown.
     */
    suspend fun showOnboarding(list: List<Tip>) {
        Timber.d("%s", "Onboarding to be displayed: $list")
        val steps = list.toImmutableList()
        val viewModel = owner as OnboardingViewModel
        viewModel.items = steps
        val state = viewModel.currentState()
        val firstStep = viewModel.items.firstOrNull()
        val isWidgetPinningSupported =
            viewModel.widgetSupport.appWidgetsManager.value.isRequestPinAppWidgetSupported
        val preferences = viewModel.appPreferences.value
        val selectedTheme = preferences.readTheme()
        viewModel.uiState.value = state.copy(
            currentStep = firstStep,
            isWidgetPinningSupported = isWidgetPinningSupported,
            selectedTheme = selectedTheme,
        )
        // The step is read back from the view model's current state after the write, not taken
        // from firstStep, so the step shown is whatever currentState returns now.
        val currentStep = (owner as OnboardingViewModel).currentState().currentStep
        if (currentStep != null) {
            val onboarding = owner as OnboardingViewModel
            onboarding.showStep(currentStep)
            // A Welcome step is shown but does not set stepShown; any other step type sets it to
            // true.
            if (currentStep !is Welcome) {
                onboarding.stepShown = true
            }
        }
    }

    /**
     * The owner is itself the callback. ThemeCollector builds this collector with tag 0 and its
     * onChanged function, so each distinct map reaches that function.
     */
    private fun handleMap(value: Any?) {
        val map = value as Map<*, *>
        (owner as (Map<*, *>) -> Unit).invoke(map)
    }

    /**
     * Accepts any Number subtype, for example an Int 3 becomes 3.0f.
     */
    private fun handleFloat(value: Any?) {
        val floatValue = (value as Number).toFloat()
        (owner as FloatStateHolder).state.update(floatValue)
    }

    private fun handleSessionState(value: Any?) {
        val state = value as SessionState
        (owner as SessionStateRelay).latest.set(state)
    }

    /**
     * Tracking is allowed only if consent is enabled and the advertising id info reports
     * limit-ad-tracking off. If the lookup throws, runCatching yields null info, which counts as
     * limited, so tracking stays false.
     */
    private fun handleAdConsent(value: Any?) {
        val enabled = value as Boolean
        val trackingAllowed: Boolean
        if (enabled) {
            val provider = (owner as AdConsentObserver).provider as AdvertisingIdProvider
            val info = runCatching { AdvertisingIdClient.getAdvertisingIdInfo(provider.context) }.getOrNull()
            trackingAllowed = !(info?.isLimitAdTrackingEnabled ?: true)
        } else {
            trackingAllowed = false
        }
        // The global flag is written before update() is called on AdTrackingState.
        AdTrackingState.isTrackingAllowed = trackingAllowed
        AdTrackingState.update()
    }

    /**
     * Receiving the item set also ends the loading state, so isLoading is false whenever items are
     * published here.
     */
    private fun handleCollectionItems(value: Any?) {
        val items = value as ImmutableSet<*>
        val viewModel = owner as CollectionViewModel
        viewModel.setState(viewModel.state().copy(isLoading = false, items = items))
    }

    /**
     * The emitted value is ignored; the consent manager is queried fresh on each emission.
     */
    private fun handleConsentChange() {
        LogTag.d("VideoPlayer", "Consent changed, update miniPlayerMetadata")
        val viewModel = owner as VideoPlayerViewModel
        val metadata = viewModel.miniPlayerMetadata.value
        val consentManager = viewModel.consentManager
        val consentString = consentManager.currentConsent()?.consentString
        val gdprApplies = consentManager.currentConsent()?.gdprApplies
        // Maps gdprApplies true to "1" and false to "0". With no current consent, both the consent
        // string and the flag are null.
        val gdprFlag = if (gdprApplies != null) {
            if (gdprApplies) "1" else "0"
        } else {
            null
        }
        // The base HTML URL and player URL are kept; only the two consent fields are replaced.
        viewModel.miniPlayerMetadata.value = MiniPlayerMetadata(
            metadata.baseHtmlUrl,
            metadata.playerUrl,
            consentString,
            gdprFlag,
        )
    }

    /**
     * The cache is re-read, with true passed to the reader, only while it has not reached
     * FinalState. Once it is final, emissions do nothing.
     */
    private suspend fun handleDataStoreUpdate() {
        val store = owner as CachedDataStore<*>
        if (store.cache.currentState !is FinalState) {
            store.readDataAndUpdateCache(true)
        }
    }

    private fun handleFilterSelection(value: Any?) {
        // The pair's first set becomes the selected options and its second set the available
        // options.
        val pair = value as Pair<*, *>
        val first = pair.first as ImmutableSet<*>
        val second = pair.second as ImmutableSet<*>
        val viewModel = owner as FilterViewModel
        viewModel.state.value = viewModel.currentState().copy(
            availableOptions = second,
            selectedOptions = first,
        )
    }

    private fun handleSectionEvent(value: Any?) {
        val event = value as SectionEvent
        val viewModel = owner as SectionViewModel
        val state = viewModel.currentState()
        val repository = viewModel.repository
        val loadState = repository.content().loadState
        val feed = repository.content().feed
        // Load state, items, timestamp and error key are all taken from the repository's current
        // content, not from the event. A null feed yields an empty item set, and refreshing always
        // ends here.
        val updated = state.copy(
            loadState = loadState,
            items = (feed?.items ?: emptyList()).toImmutableSet(),
            lastUpdated = repository.content().lastUpdated,
            isRefreshing = false,
            errorKey = repository.content().errorKey,
        )
        viewModel.uiState.value = updated
        val feedId = viewModel.section.id
        val content = event.content
        val tracker = viewModel.loadTracker
        val firstLoad = tracker.firstLoad
        // The tracker receives the event's own content and load state, which can differ from the
        // repository values just written to the UI state.
        tracker.onFeedLoaded(feedId, content, event.loadState, firstLoad)
    }

    private fun handleRefreshEnabled(value: Any?) {
        val enabled = value as Boolean
        // A null view leaves the layout untouched.
        val layout = (owner as ViewRef).view as SwipeRefreshLayout?
        layout?.isEnabled = enabled
    }

    private fun handleTextInput(value: Any?) {
        val text = value as String
        // Empty or whitespace-only text is ignored. Otherwise the entry keeps its other fields,
        // gets the new text and has its error cleared. The current entry must be a TextEntry.
        if (!text.isBlank()) {
            val state = (owner as EditViewModel).state
            val entry = (state.value.entry as TextEntry).copy(text = text, error = null)
            state.value = EditingState(entry)
        }
    }

    private fun handleInt(value: Any?) {
        // Non-integer numbers are truncated toward zero, for example 2.9 becomes 2.
        val intValue = (value as Number).toInt()
        (owner as MutableIntState).intValue = intValue
    }

    /**
     * The first emission only records whether a user is present. After that, an auth event is
     * tracked only when the state flips: emitting null then a user logs LoggedIn once, and
     * repeating the same state tracks nothing.
     */
    private fun handleLoginState(value: Any?) {
        val loggedIn: Boolean = (value as User?) != null
        val tracker = owner as LoginStateTracker
        val previous = tracker.lastLoggedIn
        if (previous == null) {
            tracker.lastLoggedIn = loggedIn
        } else if (previous != loggedIn) {
            tracker.lastLoggedIn = loggedIn
            val event = if (loggedIn == true) AuthEvent.LoggedIn else AuthEvent.LoggedOut
            tracker.events.track(TrackedEvent(event))
        }
    }

    private fun handleRoutesResult(value: Any?) {
        val result = value as Result<*>
        val error = result.exceptionOrNull()
        val loader = owner as RoutesLoader
        if (error == null) {
            val response = result.getOrNull() as RoutesResponse
            // Used only for the log line. For example, two routes with 3 and 1 patterns log size 2
            // and patterns 4.
            val size = response.routes.size
            var patterns = 0
            for (route in response.routes) {
                patterns += route.patterns.size
            }
            Timber.d("%s", "Got routes size: $size patterns: $patterns")
            // Only the success path stores the response; on failure the previous routes are left
            // in place.
            loader.routes = response
            loader.publish()
        } else {
            Timber.e(error, "Get routes failed")
            // Errors other than FeedErrorException leave the error code null; publish runs on both
            // paths.
            loader.errorCode = (error as? FeedErrorException)?.code
            loader.publish()
        }
    }

    private suspend fun handlePlaybackActive(value: Any?) {
        val active = value as Boolean
        val connection = owner as PlaybackConnection
        // True attaches the callbacks. False detaches them and clears the pending update and the
        // bound session.
        if (active) {
            connection.callbacks.attach()
        } else {
            val callbacks = connection.callbacks
            // The session callback is cleared and the state moved to detached only if callbacks
            // are currently attached. The pending update and session binding are cleared on every
            // inactive emission.
            if (callbacks.state == CallbackState.CallbacksAttached) {
                callbacks.session().callback = null
                val state = CallbackState.CallbacksDetached
                callbacks.state = state
                Timber.d("%s", "state updated $state")
            }
            callbacks.pendingUpdate.set(null)
            connection.bindSession(null)
        }
    }

    /**
     * The emitted value is ignored; both consent purposes are re-checked on each emission.
     */
    private suspend fun handleAdvertisingIdConsent() {
        val sync = owner as AdvertisingIdSync
        val consentManager = sync.consentManager
        val advertising = consentManager.hasConsentFor(ConsentPurpose.SPAD_ADVERTISING)
        val customerExperience = consentManager.hasConsent(ConsentPurpose.SPCX_CUSTOMER_EXPERIENCE)
        // Without either consent the stored advertising id is removed
        if (!advertising && !customerExperience) {
            val storedId = sync.storedId
            // The stored id is removed as a String under the key held by the storedId holder.
            storedId.storage.remove(String::class.java, storedId.key)
        }
    }

    private suspend fun handleLoginChange(value: Any?) {
        val user = value as User?
        val manager = owner as UserContentManager
        // The logged status comes from the manager, not from the emitted user.
        LogTag.d("UserContentManager", "login status changed - loggedIn?: " + manager.isLoggedIn())
        // A signed-in user triggers a refresh with true. Sign-out cancels any running sync job and
        // saves the empty content ids.
        if (user != null) {
            manager.refresh(true)
        } else {
            LogTag.d("UserContentManager", "clear cached user content ids")
            manager.syncJob?.cancel(null)
            manager.store.save(UserContentIds.EMPTY)
        }
    }

    private fun handleFindContent(value: Any?) {
        Timber.d("%s", "Find content loaded")
        val result = value as Result<*>
        val viewModel = owner as FindViewModel
        val error = result.exceptionOrNull()
        val tracker = viewModel.loadTracker
        // Success publishes Loaded with the items, keeps the content and reports it to the tracker
        // under "find_feed".
        if (error == null) {
            val content = result.getOrNull() as FindContent
            Timber.d("%s", "received ${content.items.size} find items")
            val state = viewModel.currentState()
            val loadState = LoadState.Loaded
            viewModel.setState(state.copy(loadState = loadState, items = content.items.toImmutableList()))
            viewModel.content = content
            tracker.onFeedLoaded("find_feed", content, loadState, true)
        } else {
            // Non-feed errors get an empty code. Only the exact code "connectivity_error" keeps
            // that key; every other failure uses general_load_error. The stored content is cleared
            // and the tracker gets null content.
            val code = (error as? FeedErrorException)?.code ?: ""
            Timber.e(error, "error getting find items $code")
            val state = viewModel.currentState()
            val loadState = LoadState.Error
            viewModel.setState(
                state.copy(
                    loadState = loadState,
                    errorKey = if (code == "connectivity_error") "connectivity_error" else "general_load_error",
                ),
            )
            viewModel.content = null
            tracker.onFeedLoaded("find_feed", null, loadState, true)
        }
    }

    private fun handleDestinationChange(value: Any?) {
        val entry = value as NavBackStackEntry
        val controller = owner as ChromeController
        val navController = controller.navController
        navController.backStackEntries()
        // Wrapped destinations are unwrapped first, so a wrapper around an article destination
        // still counts as Article.
        val screenType = if (unwrapDestination(entry.destinationSpec()) is ArticleDestination) {
            ScreenType.Article
        } else if (unwrapDestination(entry.destinationSpec()) is FeedDestination) {
            ScreenType.Feed
        } else {
            ScreenType.Other
        }
        val previous = controller.lastScreenType
        val route = entry.destination.route
        // With a null route, bars and scroll request are untouched and only lastScreenType is
        // updated.
        if (route != null) {
            val chrome = controller.chromeState
            // Fullscreen routes leave both bar flags unchanged, but the scroll-to-top check below
            // still runs.
            if (!ChromeRoutes.fullscreenRoutes.contains(route)) {
                val showTopBar: Boolean
                // Routes in noBottomBarRoutes hide both bars. Any other route hides only the top
                // bar, and only when some entry on the back stack belongs to the reading mode
                // graph.
                if (!ChromeRoutes.noBottomBarRoutes.contains(route)) {
                    val isReadingModeOn = navController.backStackEntries().any { backStackEntry ->
                        val registry = backStackEntry.navGraphRegistry()
                            ?: throw IllegalStateException(
                                "Cannot call NavBackStackEntry.parentNavGraph() before DestinationsNavHost!",
                            )
                        // An entry's graph is looked up in the registry by its parent's route. The
                        // entry's own nav graph route is the fallback when it has no parent or the
                        // parent route is not registered. A missing registry throws.
                        val parent = backStackEntry.destination.parent
                        val graph = (if (parent == null) null else registry.graphsByRoute[parent.route!!])
                            ?: backStackEntry.navGraphRoute() as NavGraphSpec
                        graph == ReadingGraphs.readingMode
                    }
                    Timber.d("%s", "isReadingModeOn $isReadingModeOn")
                    showTopBar = !isReadingModeOn
                } else {
                    showTopBar = false
                }
                val showBottomBar = !ChromeRoutes.noBottomBarRoutes.contains(route)
                chrome.topBarVisible.value = showTopBar
                chrome.bottomBarVisible.value = showBottomBar
            }
            // Scroll to top is requested only on an Article to Feed transition, judged against the
            // screen type stored by the previous call.
            if (screenType == ScreenType.Feed && previous == ScreenType.Article) {
                chrome.scrollToTopRequested.value = true
            }
        }
        // Stored on every call, including null routes, so the next emission compares against this
        // screen.
        controller.lastScreenType = screenType
    }

    // Follows nested wrapper destinations down to the innermost one
    private fun unwrapDestination(destination: Any?): Any? {
        if (destination !is WrappedDestination) return destination
        // A non-wrapper is returned as is. Otherwise each wrapped layer is peeled, for example a
        // wrapper of a wrapper of X yields X.
        var inner: Any? = destination.wrapped
        while (inner is WrappedDestination) {
            inner = inner.wrapped
        }
        return inner
    }

    override suspend fun emit(value: Any?) {
        // Dispatch depends only on the constructor tag, never on the value's runtime type, so the
        // value must match what that tag's handler casts to.
        when (tag) {
            0 -> handleMap(value)
            1 -> handleFloat(value)
            2 -> handleSessionState(value)
            3 -> handleAdConsent(value)
            4 -> handleCollectionItems(value)
            5 -> handleConsentChange()
            6 -> showOnboarding(value as List<Tip>)
            7 -> handleDataStoreUpdate()
            8 -> handleFilterSelection(value)
            9 -> handleSectionEvent(value)
            10 -> handleRefreshEnabled(value)
            11 -> handleTextInput(value)
            12 -> handleInt(value)
            13 -> handleLoginState(value)
            14 -> handleRoutesResult(value)
            15 -> handlePlaybackActive(value)
            16 -> handleAdvertisingIdConsent()
            17 -> handleLoginChange(value)
            18 -> handleFindContent(value)
            // Each emission creates a new ConsentToggleCollector with the same tag and owner, so
            // that collector keeps no state between values.
            19, 20 -> ConsentToggleCollector(tag, owner).emit(value)
            else -> handleDestinationChange(value)
        }
    }
}
