package app.navigation.destinations

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.LifecycleResumeEffect
import ads.compose.DeleteAction
import ads.compose.DynamicAction
import ads.compose.SettingsProfileAction
import ads.compose.SettingsProfileLoggedIn
import androidx.compose.ui.graphics.toArgb
import a.MonthFilterChip
import a.MonthFilterPicker
import app.brand.InkIcons
import app.compose.ComponentHelpers
import app.feed.compose.FeedComposables
import app.theme2.LocalAppTheme
import app.facsimile2.ErrorState
import app.facsimile2.FacsimileViewModel
import app.facsimile2.FacsimileViewModel2
import app.facsimile2.LoadedState
import app.facsimile2.ProceedEvent
import app.facsimile3.FacsimileFeedViewModel
import app.facsimile3.ViewModelFlagAction
import app.facsimile4.FacsimileThumbnailData
import app.facsimile4.toThumbnailData
import app.feed.ActionLambda2
import app.find.InkComposeUtils
import app.find.openLink
import app.nav3.NavigationActions
import app.nav3.NavigationEvents
import app.nav3.SystemUiState
import app.navigation.navigateToDestination
import app.navigation2.NavResultListener
import app.navigation2.Value
import feed.model.FacsimileInfo
import feed.model.LinkModel
import feed.model.TextModel
import feed.model.PapersCollection
import fi.fenravo.ink.R
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import topbar.action.BarActionIcon

// The e-paper shelf's screens, on the shelf view models (app.facsimile2.FacsimileViewModel,
// app.facsimile3.FacsimileFeedViewModel): a tapped paper opens when it is downloaded, else downloads
// (then opens) when the user may read it, else its paywall opens through the router.

/**
 * A paper product's issues (`FacsimileProductDestination`); the two listeners receive the
 * subscription screen's and the download notification rationale's results.
 */
@Composable
fun FacsimileProductRoute(
    subscriptionResult: NavResultListener,
    notificationRationaleResult: NavResultListener,
    navigationActions: NavigationActions,
    systemUiState: SystemUiState,
    navigationEvents: NavigationEvents,
) {
    val viewModel = hiltViewModel<FacsimileFeedViewModel>()
    RationaleResult(viewModel, notificationRationaleResult)
    navigationEvents.ShowMessages(viewModel.uiState.userMessages)
    FacsimileProductContent(viewModel, navigationActions)
}

/**
 * The product's issues in a grid, [FacsimileFeedViewModel]'s; the grid's end loads the next page. The top bar's
 * month action (while the product has months) opens the month picker, whose pick lists that month's issues,
 * named by a chip whose tap clears it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun FacsimileProductContent(viewModel: FacsimileFeedViewModel, navigationActions: NavigationActions) {
    val state = viewModel.uiState
    val activity = LocalContext.current.findActivity()
    PaperEffects(viewModel, state.facsimileUUIDtoOpen, activity, viewModel.entitlementEvents, navigationActions, viewModel::onResume)
    var pickMonth by rememberSaveable { mutableStateOf(false) }
    Column(Modifier.fillMaxSize()) {
        TopAppBar(title = { Text(state.title) }, actions = {
            if (!state.availability.isNullOrEmpty()) FeedComposables.TopBarActionButton(BarActionIcon(icon = InkIcons.INK_ICON_F_ALT)) { pickMonth = true }
        })
        state.currentMonthFilter?.let { MonthFilterChip(it, { viewModel.onMonthFilterChanged(null) }) }
        if (pickMonth) {
            MonthFilterPicker(state.availability.orEmpty(), state.currentMonthFilter, { pickMonth = false; viewModel.onMonthFilterChanged(it) }) { pickMonth = false }
        }
        when {
            state.items.isEmpty() && state.isLoading -> InkComposeUtils.LoadingScreen()
            state.items.isEmpty() && state.error != null ->
                ScreenMessage(stringResource(R.string.could_not_load_articles_try_again_later), ViewModelFlagAction(viewModel, 0))
            else -> PaperGrid(state.items.map(FacsimileInfo::toThumbnailData), viewModel::onLoadMore.takeIf { state.canLoadMore }) { index ->
                download(viewModel, state.items[index].uuid, activity, navigationActions)
            }
        }
    }
}

/** The papers shelf (`PapersDestination`); the listeners as for [FacsimileProductRoute]. */
@Composable
fun PapersRoute(
    subscriptionResult: NavResultListener,
    notificationRationaleResult: NavResultListener,
    navigationActions: NavigationActions,
    systemUiState: SystemUiState,
    navigationEvents: NavigationEvents,
) {
    val viewModel = hiltViewModel<FacsimileViewModel>()
    RationaleResult(viewModel, notificationRationaleResult)
    navigationEvents.ShowMessages(viewModel.getUiState().userMessages)
    PapersContent(viewModel, navigationActions)
}

/**
 * A tapped paper: downloaded, or downloaded once the user has been told why its download asks for
 * notifications (`FacsimileViewModel2.prepareFacsimile`, the rationale dialog through [ActionLambda2]).
 */
private fun download(viewModel: FacsimileViewModel2, uuid: String, activity: Activity?, navigationActions: NavigationActions) =
    viewModel.prepareFacsimile(uuid, true, activity) {
        viewModel.pendingUuid = uuid
        ActionLambda2(null, navigationActions, uuid, 3).invoke()
    }

/**
 * The download rationale's answer: the paper's uuid when the user allows (notifications are asked for),
 * none when the user declines; then the paper waiting for it downloads (and opens) all the same. The
 * answer is taken, so it comes once.
 */
@Composable
private fun RationaleResult(viewModel: FacsimileViewModel2, listener: NavResultListener) {
    val permission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { viewModel.launchDownloadJob() }
    listener.listen { result ->
        listener.navBackStackEntry.savedStateHandle.remove<String>(listener.resultKey)
        listener.navBackStackEntry.savedStateHandle.remove<Boolean>(listener.clearKey)
        val uuid = (result as? Value)?.value as? String
        if (!uuid.isNullOrEmpty()) {
            viewModel.pendingUuid = uuid
            permission.launch(Manifest.permission.POST_NOTIFICATIONS)
        } else {
            viewModel.launchDownloadJob()
        }
    }
}

/**
 * [FacsimileViewModel]'s shelf: its tabs (the papers page's lanes, or the downloaded papers), the
 * first selected unless the nav args name another.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun PapersContent(viewModel: FacsimileViewModel, navigationActions: NavigationActions) {
    val state = viewModel.getUiState()
    val activity = LocalContext.current.findActivity()
    PaperEffects(viewModel, state.facsimileUuidToOpen, activity, viewModel.navigationEvents, navigationActions, viewModel::flushPending)
    var selected by rememberSaveable { mutableIntStateOf(state.tabs.indexOfFirst { it.isDefaultSelected }.coerceAtLeast(0)) }
    Column(Modifier.fillMaxSize()) {
        val linkColor = MaterialTheme.colorScheme.primary.toArgb()
        val darkMode = LocalAppTheme.current.isDark
        // The actions as the feed's top bar draws its own: the profile opens the settings, a link action its url, Delete the downloads.
        TopAppBar(title = { Text(state.title.ifEmpty { stringResource(state.titleRsc) }) }, actions = {
            state.topBarActionItems.forEach { action ->
                FeedComposables.TopBarActionButton(action.descriptor) {
                    when (action) {
                        is SettingsProfileAction, is SettingsProfileLoggedIn -> navigationActions.navController.navigate("settings_screen") { launchSingleTop = true }
                        is DynamicAction -> viewModel.openUrl(linkColor, action.path, navigationActions, darkMode)
                        is DeleteAction -> viewModel.deleteDownloads()
                    }
                }
            }
        })
        if (state.tabs.size > 1) {
            TabRow(selected) {
                state.tabs.forEachIndexed { index, tab ->
                    Tab(selected == index, { selected = index }, text = { Text(tab.titleText ?: stringResource(tab.titleRes)) })
                }
            }
        }
        val loading = state.loadingStatus
        when {
            state.tabs.getOrNull(selected)?.downloadedItems == true ->
                if (state.downloadedItems.isEmpty()) {
                    ComponentHelpers.infoEmptyScreen(Modifier.fillMaxSize(), title = stringResource(R.string.papers_no_downloads))
                } else {
                    PaperGrid(state.downloadedItems.map { it.toThumbnailData() }) { index ->
                        download(viewModel, state.downloadedItems[index].uuid, activity, navigationActions)
                    }
                }
            loading is ErrorState -> ScreenMessage(stringResource(R.string.could_not_load_articles_try_again_later))
            loading != LoadedState -> InkComposeUtils.LoadingScreen()
            else -> LazyColumn(Modifier.fillMaxSize().testTag("testTag:features:papers:lanes")) {
                // The collections' and paper products' papers download (then open); an edition product's editions open its screen.
                val papersLane: @Composable (String, String) -> Unit = { id, title ->
                    val papers = state.facsimileFeedUiStateMap[id]?.items.orEmpty()
                    PaperLane(title, papers.map { it.toThumbnailData() }) { index -> download(viewModel, papers[index].uuid, activity, navigationActions) }
                }
                items(state.items.filter { it is PapersCollection || it is LinkModel || it is TextModel }) { lane ->
                    when (lane) {
                        is PapersCollection -> papersLane(lane.id, lane.title)
                        is LinkModel -> papersLane(lane.id, lane.title)
                        is TextModel -> PaperLane(lane.title, state.editionFeedUiStateMap[lane.id]?.items.orEmpty()) {
                            navigationActions.navController.navigateToDestination(EditionProductDestination.buildRoute(lane.title, lane.url, ArrayList(), null)) { it.launchSingleTop = true }
                        }
                    }
                }
            }
        }
    }
}

/**
 * An e-paper screen's effects: the paper the view model asks to open ([uuid]) opens in the reader
 * (without an activity none opens), a paywall it asks for opens through the router, and [onResume]
 * runs each time the screen resumes.
 */
@Composable
private fun PaperEffects(
    viewModel: FacsimileViewModel2,
    uuid: String?,
    activity: Activity?,
    paywalls: Flow<ProceedEvent>,
    navigationActions: NavigationActions,
    onResume: () -> Unit,
) {
    LaunchedEffect(uuid) {
        if (uuid != null && activity != null) viewModel.openFacsimile(activity, uuid)
    }
    LaunchedEffect(viewModel) { paywalls.collect { viewModel.openLink(it.paywallUrl, navigationActions) } }
    LifecycleResumeEffect(viewModel) {
        onResume()
        onPauseOrDispose { }
    }
}

/** A shelf lane: its title over its thumbnails in a row; a tap hands on the thumbnail's index. */
@Composable
private fun PaperLane(title: String, papers: List<FacsimileThumbnailData>, onClick: (Int) -> Unit) {
    Text(title, Modifier.padding(16.dp), style = MaterialTheme.typography.titleMedium)
    LazyRow(contentPadding = PaddingValues(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        items(papers.size) { index -> ComponentHelpers.facsimileThumbnail(papers[index], onClick = { onClick(index) }) }
    }
}

/**
 * Thumbnails in a grid as wide as the window allows; a tap hands on the thumbnail's index, and [onEnd] runs each
 * time the last thumbnail comes into view.
 */
@Composable
internal fun PaperGrid(papers: List<FacsimileThumbnailData>, onEnd: (() -> Unit)? = null, onClick: (Int) -> Unit) {
    val grid = rememberLazyGridState()
    if (onEnd != null) {
        val end by rememberUpdatedState(onEnd)
        LaunchedEffect(grid, papers.size) {
            snapshotFlow { grid.layoutInfo.visibleItemsInfo.lastOrNull()?.index == papers.lastIndex }.filter { it }.collect { end() }
        }
    }
    LazyVerticalGrid(
        GridCells.Adaptive(140.dp),
        Modifier.fillMaxSize().testTag("testTag:features:papers:grid"),
        grid,
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        items(papers.size) { index -> ComponentHelpers.facsimileThumbnail(papers[index], onClick = { onClick(index) }) }
    }
}

/** A screen's load error, with a retry when the screen has one. */
@Composable
internal fun ScreenMessage(text: String, retry: (() -> Unit)? = null) {
    Column(Modifier.fillMaxSize().padding(16.dp), Arrangement.Center, Alignment.CenterHorizontally) {
        Text(text)
        if (retry != null) TextButton(onClick = retry) { Text(stringResource(R.string.retry)) }
    }
}

internal tailrec fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}
