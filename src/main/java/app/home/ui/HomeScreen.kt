package app.home.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.onboarding.ui.OnboardingScreen
import app.theme2.LocalAppTheme
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import android.view.ViewGroup
import ads.compose.FullScreenMode
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.dp
import app.home.HomeScaffoldContent
import app.feed.FeedLoadError
import app.find.InkComposeUtils
import app.scaffold.HomeNavigationRailWidth
import app.theme.ThemeColor
import app.ui3.Throttle
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.viewModelScope
import app.home.ActivityConsentCheck
import app.home.DestinationClickAction
import app.home.HomeUiState
import app.home.HomeViewModel
import app.home.NavHostSetupAction
import app.home.NavItemSelector
import app.home.NavigationDestination
import app.home.delayedInvoke
import app.nav3.HomeNavHost
import app.navigation.destinations.findActivity
import kotlinx.coroutines.launch
import app.navbar.CutterItemClick
import app.navbar.NavigationItem
import app.player.session.PlaybackSession
import app.player.session.rememberPlaybackSession
import app.playback.AudioMediaPlayer
import app.di2.AppComponent2
import dagger.hilt.EntryPoints
import app.theme2.LocalWindowSizeClass
import app.theme2.isLargeScreen
import feed.model.UserMessage

/**
 * The main activity's first screen: the home view model's state ([viewModel], null for the view-model
 * graph's), with the nav host of its tabs ([HomeNavHost]) as its content; a picked tab goes to the view model.
 */
@Composable
internal fun HomeScreen(viewModel: HomeViewModel?, fullScreenModeListener: (Boolean) -> Unit) {
    val homeViewModel = viewModel ?: hiltViewModel<HomeViewModel>()
    val playbackSession = rememberPlaybackSession()
    val uiState = homeViewModel.uiState
    val activity = LocalContext.current.findActivity()
    // The onboarding's feature tips show over the home.
    Box(Modifier.fillMaxSize()) {
        HomeScreen(
            uiState, fullScreenModeListener, {}, homeViewModel::showUserMessage,
            // The app review's launch runs in the view model's scope, with its logging handler.
            { if (activity != null) homeViewModel.viewModelScope.launch(homeViewModel.dispatcher) { ActivityConsentCheck(homeViewModel, activity)() } },
            homeViewModel::onDestinationSelected, {}, {},
            playbackSession,
        ) { snackbarHostState ->
            // Until the routes load: the loading page, or when they failed, the feed's failed-load page, whose Retry loads them again.
            if (uiState.isLoading) {
                if (uiState.hasError) FeedLoadError(false, { homeViewModel.viewModelScope.launch(homeViewModel.dispatcher) { homeViewModel.reload() } }) {}
                else InkComposeUtils.LoadingScreen()
            }
            HomeNavHost(
                uiState.navigationDestinations, homeViewModel, snackbarHostState, playbackSession,
                DestinationClickAction(uiState, homeViewModel::onDestinationSelected, 0),
                { navigator ->
                    // The launch count as the telemetry counted it (none yet: 0).
                    val launches = homeViewModel.appLaunchCounter.lifetimeLaunchCount
                        .takeIf { it.isCompleted && !it.isCancelled }?.getCompleted() ?: 0L
                    NavHostSetupAction(homeViewModel, launches == 1L, launches.toInt())(navigator)
                },
                fullScreenModeListener,
            )
        }
        OnboardingScreen(LocalAppTheme.current.isDark)
    }
}

/**
 * The home screen for a given state: the scaffold with the bottom bar (compact widths) or the
 * navigation rail (large screens) of the state's destinations, and its user messages as snackbars.
 */
@Composable
internal fun HomeScreen(
    uiState: HomeUiState,
    fullScreenModeListener: (Boolean) -> Unit,
    onLeavingCoreContent: () -> Unit,
    onUserMessageShown: (UserMessage) -> Unit,
    onLaunchAppReview: () -> Unit,
    onDestinationSelected: (NavigationDestination, Boolean) -> Unit,
    onNavHostSetup: (Any) -> Unit,
    onAudioPlaybackError: (Any?) -> Unit,
    playbackSession: PlaybackSession = rememberPlaybackSession(),
    navHost: @Composable (SnackbarHostState) -> Unit = {},
) {
    val snackbarHostState = remember { SnackbarHostState() }
    val context = LocalContext.current
    LaunchedEffect(uiState.requestAppReview) { delayedInvoke(uiState, onLaunchAppReview) }
    // One message at a time: a shown message leaves the state through onUserMessageShown.
    val message = uiState.userMessages.firstOrNull()
    LaunchedEffect(message) {
        if (message != null) {
            val result = snackbarHostState.showSnackbar(message.message.resolve(context), message.action?.resolve(context))
            // The message's action runs only when the snackbar's action was tapped.
            if (result == SnackbarResult.ActionPerformed) message.onActionClick?.invoke()
            onUserMessageShown(message)
        }
    }
    val hasDestinations = uiState.navigationDestinations.isNotEmpty()
    val largeScreen = LocalWindowSizeClass.current.isLargeScreen()
    val audioPlayer = remember { EntryPoints.get(context.applicationContext, AppComponent2::class.java).audioPlayer.get() }
    HomeScaffold(
        { hasDestinations && !largeScreen },
        { hasDestinations && largeScreen },
        uiState,
        {},
        onDestinationSelected,
        snackbarHostState,
        { navHost(snackbarHostState) },
    ) {
        AudioMiniPlayer(playbackSession, hasDestinations && !largeScreen) {}
        AudioMediaPlayer(audioPlayer)
    }
}

/**
 * Scaffold of the home screen: the bottom bar, or the navigation rail (app.scaffold.HomeNavigationRail)
 * with [content] and [body] beside it in the scaffold's content (app.home.HomeScaffoldContent).
 * [onHomeAction] belongs to the rail's home header.
 */
@Composable
internal fun HomeScaffold(
    isNavigationBarVisible: () -> Boolean,
    isNavigationRailVisible: () -> Boolean,
    uiState: HomeUiState,
    onHomeAction: () -> Unit,
    onNavigate: (NavigationDestination, Boolean) -> Unit,
    snackbarHostState: SnackbarHostState,
    content: @Composable (PaddingValues) -> Unit,
    body: @Composable () -> Unit,
) {
    val onItemClick = remember(uiState.navigationDestinations, onNavigate) {
        NavItemSelector(uiState.navigationDestinations, onNavigate)
    }
    val selected = uiState.selectedNavigationDestination?.navigationItem
    val items = uiState.navigationDestinations.map { it.navigationItem }
    Scaffold(
        bottomBar = {
            if (isNavigationBarVisible()) {
                NavigationBar(Modifier.testTag("home_bottom_bar")) {
                    for (item in items) {
                        // A tap runs through a 1 s throttle, new whenever the item's selection flips.
                        val eventsCutter = remember(item == selected) { Throttle(1000L) }
                        NavigationBarItem(
                            selected = item == selected,
                            onClick = CutterItemClick(eventsCutter, onItemClick, item, 0),
                            icon = { NavigationItemIcon(item, item == selected) },
                            modifier = Modifier.testTag(item.testTag),
                            label = { Text(item.title) },
                        )
                    }
                }
            }
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { padding ->
        val background = ThemeColor(MaterialTheme.colorScheme.background.toArgb().toLong())
        HomeScaffoldContent(background, isNavigationRailVisible, uiState, onHomeAction, onNavigate) {
            // The content is drawn over the rail: it leaves the rail its room.
            Box(Modifier.fillMaxSize().padding(start = if (isNavigationRailVisible()) HomeNavigationRailWidth else 0.dp)) {
                content(PaddingValues())
                body()
            }
        }(padding)
    }
}

@Composable
private fun NavigationItemIcon(item: NavigationItem, selected: Boolean) {
    val icon = if (selected) item.iconSelected else item.icon
    Icon(painterResource(icon.iconResource), item.contentDescription)
}

/**
 * The full-screen mode's view over the whole window (its decor view) while composed; [fullScreenModeListener] is
 * told true once it is shown and false once it is gone.
 */
@Composable
internal fun FullScreenContent(fullScreenMode: FullScreenMode, fullScreenModeListener: (Boolean) -> Unit) {
    val window = LocalView.current.rootView as ViewGroup
    DisposableEffect(fullScreenMode) {
        window.addView(fullScreenMode.fullScreenView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        fullScreenModeListener(true)
        onDispose {
            window.removeView(fullScreenMode.fullScreenView)
            fullScreenModeListener(false)
        }
    }
}
