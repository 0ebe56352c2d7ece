package app.nav3

import android.app.Activity
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.core.util.Consumer
import androidx.navigation.compose.rememberNavController
import app.di2.AppComponent2
import app.home.DestinationClickAction
import app.home.HomeViewModel
import app.home.NavigationDestination
import app.home.ui.FullScreenContent
import app.layout.NavStateHolder
import app.player.session.PlaybackSession
import com.ramcosta.composedestinations.DestinationsNavHost
import dagger.hilt.EntryPoints
import feed.model.Edition2
import feed.model.FindView
import feed.model.FrontPage
import feed.model.Marker
import feed.model.Papers
import feed.model.SectionPage

/**
 * The home screen's navigation host: the root graph ([NewsfeedRouteDefinition]) of the home tabs it hosts, in
 * their order, the first one its start (a front page or section under its path, an edition, the papers, the
 * menu); the other screens are its nested graphs. The destinations get their dependencies through [NavHostContent];
 * [onNavHostSetup] gets the navigator once the host is up. Nothing is hosted while no tab is. A page's fullscreen
 * view (the system UI state's) shows over the window through [FullScreenContent], told to [fullScreenModeListener].
 */
@Composable
fun HomeNavHost(
    destinations: List<NavigationDestination>,
    viewModel: HomeViewModel,
    snackbarHostState: SnackbarHostState,
    playbackSession: PlaybackSession,
    onFrontPage: DestinationClickAction,
    onNavHostSetup: (NavigationActions) -> Unit,
    fullScreenModeListener: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    val markers = LinkedHashMap<String, Marker>()
    for (destination in destinations) {
        when (val marker = destination.navigation) {
            is FrontPage -> markers[marker.path] = marker
            is SectionPage -> markers[marker.targetSectionPath] = marker
            is Edition2, is Papers, is FindView -> markers[destination.path] = marker
        }
    }
    if (markers.isEmpty()) return
    val graph = remember(markers) { NewsfeedRouteDefinition(markers) }
    val navController = rememberNavController()
    val navigationActions = remember(graph, navController) { NavigationActions(graph, navController, onFrontPage) }
    val context = LocalContext.current
    val view = LocalView.current
    val scope = rememberCoroutineScope()
    val imageCache = remember { LruRefCache(10) }
    // Memory pressure trims the article cache.
    DisposableEffect(context) {
        val callbacks = CacheTrimCallbacks(imageCache)
        context.registerComponentCallbacks(callbacks)
        onDispose { context.unregisterComponentCallbacks(callbacks) }
    }
    val dependencies = remember(navigationActions) {
        val component = EntryPoints.get(context.applicationContext, AppComponent2::class.java)
        NavHostContent(
            NavStateHolder(), navigationActions, SystemUiState(SystemUiHost(view, (context as? Activity)?.window)),
            NavigationEvents(snackbarHostState, scope), viewModel, component.audioPlayer.get(),
            component.videoController.get(), playbackSession, imageCache,
        )
    }
    // The host opens its graph's deep link from the activity's start intent itself; a link the running
    // activity gets as a new intent opens over the page the user is on, so that Back returns there.
    DisposableEffect(navController) {
        val listener = Consumer<Intent> { intent -> intent.data?.takeIf(navController.graph::hasDeepLink)?.let(navController::navigate) }
        (context as? ComponentActivity)?.addOnNewIntentListener(listener)
        onDispose { (context as? ComponentActivity)?.removeOnNewIntentListener(listener) }
    }
    DestinationsNavHost(
        navGraph = graph,
        modifier = modifier,
        navController = navController,
        dependenciesContainerBuilder = { dependencies(this, currentComposer, 0) },
    )
    LaunchedEffect(navigationActions) {
        // A link of the graph's deep links in the start intent, which the host opened alone, opens again over the front
        // page of the initial navigation, so that Back from it reaches the front page.
        val link = (context as? Activity)?.intent?.data?.takeIf { !viewModel.initialNavigationDone && navController.graph.hasDeepLink(it) }
        if (link != null) navController.popBackStack(navController.graph.id, true)
        onNavHostSetup(navigationActions)
        if (link != null) {
            viewModel.initialNavigationJob?.join()
            navController.navigate(link)
        }
    }
    dependencies.systemUiState.colorState.value?.let { FullScreenContent(it, fullScreenModeListener) }
}
