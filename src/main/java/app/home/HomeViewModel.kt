package app.home

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import fi.fenravo.ink.R
import app.activity.lifecycle.LoggingExceptionHandler
import app.deeplink.DeeplinkHandler
import app.article4.NavBottomMenuSelect
import app.article4.Reducer
import app.article4.SearchState
import app.collections.ActionListDefaults
import app.collections.toItemList
import app.ui.helpers2.bottomNavDestinations
import app.browser.BrowserLauncher
import app.config.AppVariant
import app.di2.AppSettingsInitializer
import app.config.FeatureFlag
import app.config.FeatureFlagConfig
import app.config.FeatureFlags
import app.deeplink.DeeplinkEvent
import app.find.RequestArgs
import app.find.Router
import app.find.RoutesState
import app.nav3.NavigationActions
import app.navigation.screens.NewsfeedScreen
import app.navigation.screens.NewsfeedSectionRoute
import app.onboarding.OnboardingOrchestrator
import app.playstore.update.PlayStoreUpdater
import logging.AppLogger
import app.version2.AppLaunchTelemetry
import consent.ConsentManager
import feed.model.FrontPage
import feed.model.ItemType
import feed.model.SectionPage
import feed.model.UserMessage
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import messages.ResourceMessage
import session2.AccountConfig
import java.lang.ref.WeakReference

/**
 * Holds the home screen state and the deeplink and initial-navigation bookkeeping that
 * NavHostSetupAction reads and writes from outside.
 */
class HomeViewModel(
    internal val settingsInitializer: AppVariant,
    internal val browserLauncher: BrowserLauncher,
    internal val router: Router,
    internal val eventTracker: Reducer,
    internal val consentsProvider: ConsentManager,
    internal val deeplinkHandler: DeeplinkHandler,
    internal val appDistributionWrapper: PlayStoreUpdater,
    private val userProfileProvider: AccountConfig,
    internal val onboardingOrchestrator: OnboardingOrchestrator,
    internal val appLaunchCounter: AppLaunchTelemetry,
    internal val remoteInAppUpdateRulesProvider: RemoteInAppUpdateRulesProvider,
    private val runtimeFlagConfig: FeatureFlags
) : ViewModel() {

    /**
     * Starts in the loading state with no destinations and no messages; the WebView check and the
     * audio player flag are read once, at construction.
     */
    private val _uiState = mutableStateOf(
        HomeUiState(
            isWebViewUnAvailable = !FeatureFlagConfig.isWebViewAvailable(),
            isLoading = true,
            hasError = false,
            initiateLogin = false,
            selectedNavigationDestination = null,
            navigationDestinations = ActionListDefaults.EMPTY,
            requestAppReview = false,
            userMessages = ActionListDefaults.EMPTY,
            useNativeAudioPlayer = runtimeFlagConfig.isEnabled(FeatureFlag.NativeAudioPlayer)
        )
    )
    var uiState: HomeUiState
        get() = _uiState.value
        /**
         * Writes go through the snapshot state, so every copy() assigned here triggers
         * recomposition.
         */
        private set(value) {
            _uiState.value = value
        }
    var initialNavigationJob: Job? = null
    internal val dispatcher = LoggingExceptionHandler(CoroutineExceptionHandler, 23)
    var deeplinkJob: Job? = null
    /**
     * Zero launches and not first launch until NavHostSetupAction stores the real values (the
     * router's requests carry no launch state).
     */
    var appLaunchState = AppLaunchState(0, false)
    var pendingDeeplink: DeeplinkEvent? = null
    /**
     * Held weakly so this ViewModel does not keep the navigator alive; it is cleared in onCleared.
     */
    var navigatorRef = WeakReference<NavigationActions?>(null)
    var initialNavigationDone = false
    /**
     * Launched during construction with the logging handler, so a failure in startup is logged
     * instead of crashing; its completion is logged in init.
     */
    private val startupJob = viewModelScope.launch(dispatcher) { startup() }

    init {
        startupJob.invokeOnCompletion { cause ->
            AppLogger.d("Completed startupJob: ${if (cause == null) "Job completed successfully" else "Job failed with error $cause"}")
        }
        viewModelScope.launch { observeAppLaunch() }
        viewModelScope.launch { observeFeatureFlags() }
        viewModelScope.launch { observeUpdates() }
    }

    /**
     * Cancels the jobs and drops the navigator reference so neither outlives the ViewModel.
     */
    override fun onCleared() {
        startupJob.cancel()
        deeplinkJob?.cancel()
        navigatorRef.clear()
        initialNavigationJob?.cancel()
    }

    /**
     * Returns the resolved item type, or null when the uri did not resolve. Resolving and
     * navigating are reported separately, so a resolved link can still fail to navigate.
     */
    fun handleDeeplink(uri: String, source: String?, navigator: NavigationActions): ItemType? {
        AppLogger.d("InkDeeplink", "handleDeeplink - resolveAndNavigate")
        var itemType: ItemType? = null
        val hasNavigated = router.resolveAndNavigateIf(
            RequestArgs(
                navigator = navigator,
                url = uri,
                eventRelaySource = source,
                analyticsAppSource = source
            )
        ) { navigation ->
            itemType = navigation
            true
        }
        AppLogger.d("InkDeeplink", "handleDeeplink - navigated: $hasNavigated didResolve: ${itemType != null}")
        // When navigation fails the user sees a "unable to open link" message appended to the
        // message list.
        if (!hasNavigated) {
            val message = ResourceMessage(R.string.chrome_unable_to_open_link)
            uiState = uiState.copy(userMessages = (uiState.userMessages + message).toItemList())
            AppLogger.i("InkDeeplink", "deeplink navigation failed. url: $uri navigationSource: $source")
        }
        return itemType
    }

    /**
     * Removes the message from the pending list, so it is treated as shown and is not offered
     * again.
     */
    fun showUserMessage(message: UserMessage) {
        uiState = uiState.copy(userMessages = (uiState.userMessages - message).toItemList())
    }

    /**
     * A tab picked: the router opens its path through the nav host's navigator; the front page is the root
     * graph's start, back to which the host returns. The tab becomes the selected one once it opened, and a tab
     * the user picked ([reselect]) is then tracked under its title.
     * The selected section tab picked again returns to its section rather than opening a second copy of it.
     */
    fun onDestinationSelected(destination: NavigationDestination, reselect: Boolean) {
        val navigator = navigatorRef.get() ?: return
        val selectingSame = reselect && uiState.selectedNavigationDestination == destination
        viewModelScope.launch { onBottomNavDestinationSelected(destination) }
        val title = destination.navigationItem.title
        val navigation = destination.navigation
        val navigated = if (navigation is FrontPage) {
            navigator.navController.popBackStack(navigator.destinationGraph.startRoute.route, false)
            // A start entry that the initial navigation never made the front page (a deep link opened first) is made it
            // now, as the initial navigation does: the front page redirect (checkFrontPageRedirect) lands on it.
            val start = navigator.navController.currentBackStackEntry?.arguments
            if (runCatching { NewsfeedScreen.newsfeedScreenNavArgs(start).isHome }.getOrDefault(true).not()) {
                initialNavigationJob?.cancel()
                initialNavigationJob = viewModelScope.launch { SelectDefaultHomeFeedContinuation(0L, this@HomeViewModel, navigator) }
            }
            true
        } else {
            val section = (navigation as? SectionPage)?.targetSectionPath
            val open = navigator.navController.currentBackStack.value.lastOrNull {
                section != null && it.destination.parent?.route == "section_newsfeed_route" &&
                    runCatching { NewsfeedSectionRoute.argsFrom(it.arguments).selectedSectionPath }.getOrNull() == section
            }
            if (selectingSame && open != null) {
                navigator.navController.popBackStack(open.destination.id, false)
                true
            } else {
                router.resolveAndNavigateIf(RequestArgs(navigator = navigator, url = destination.path)) { true }
            }
        }
        if (navigated) {
            setUiState { copy(selectedNavigationDestination = destination) }
            if (reselect && title.isNotEmpty()) eventTracker.reduce(SearchState(NavBottomMenuSelect(title), null, 14))
        }
    }

    /** A picked tab's onboarding: the menu tab completes the find screen tip. */
    suspend fun onBottomNavDestinationSelected(destination: NavigationDestination) {
        PendingUpdateCheck(this, destination)()
    }

    /** The error state's Retry: the router loads its routes again, which startup collects. */
    suspend fun reload() = StartRouterContinuation()

    /** Replaces the state with [update] applied to the current one. */
    internal fun setUiState(update: HomeUiState.() -> HomeUiState) {
        uiState = uiState.update()
    }

    /**
     * Fetches the consents (which waits for the consent dialog's answer) and follows the deeplinks
     * alongside; the screen leaves its loading state when the router has its routes, and shows the
     * error state when they failed to load.
     */
    private suspend fun startup() {
        viewModelScope.launch { RequestConsentsContinuation() }
        viewModelScope.launch { HomeEventSubscription(this@HomeViewModel)() }
        router.routesFlow.collect { state ->
            when (state) {
                is RoutesState.RoutesLoaded -> setUiState { copy(isLoading = false, hasError = false, navigationDestinations = router.bottomNavDestinations().toItemList()) }
                is RoutesState.LoadError -> setUiState { copy(hasError = true) }
                RoutesState.Idle -> Unit
            }
        }
    }

    /**
     * Asks for the app review once the app has been launched often enough, unless a review was already
     * shown (the stored app_review_key that a launched review writes).
     */
    private suspend fun observeAppLaunch() {
        if ((settingsInitializer as? AppSettingsInitializer)?.settingsStore?.value?.readValue() == true) return
        CheckReviewRequestContinuation()
    }

    private suspend fun observeFeatureFlags() {
        runtimeFlagConfig.flow(FeatureFlag.NativeAudioPlayer).collect { enabled ->
            setUiState { copy(useNativeAudioPlayer = enabled) }
        }
    }

    /** A flexible update that has been downloaded is offered for install as a user message. */
    private suspend fun observeUpdates() {
        appDistributionWrapper.downloadedState.filter { it }.collect {
            val message = ResourceMessage(R.string.update_downloaded, R.string.update_install, appDistributionWrapper::installPendingFlexibleUpdate)
            setUiState { copy(userMessages = (userMessages + message).toItemList()) }
        }
    }
}
