package app.feed.compose

import android.Manifest
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.graphics.toArgb
import androidx.hilt.navigation.compose.hiltViewModel
import app.feed.NewsfeedScreen
import app.feed.NewsfeedViewModel
import app.feed.TopBarActionClicked
import app.feed.UiMarker
import app.feed.DismissError
import app.feed3.NewsfeedEditionViewModel
import app.feed3.UiEventHandler
import app.auth2.AuthFlow
import app.brand.InkIcons
import app.theme2.LocalAppTheme
import icon.CoreIcon
import androidx.compose.material3.IconButton
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import newsfeed.section.NewsfeedSectionCallback
import newsfeed.section.NewsfeedSectionViewModel
import topbar.action.ActionEvent
import topbar.action.BarActionIcon
import topbar.action.BarActionSubscribe
import app.nav3.NavigationActions
import app.nav3.NavigationEvents
import app.navigation.screens.GeneralNotificationRationaleScreen
import app.newsfeed.NewsfeedScreenNavArgs
import com.ramcosta.composedestinations.result.NavResult
import com.ramcosta.composedestinations.result.ResultRecipient
import androidx.lifecycle.viewModelScope
import app.newsfeed.ObserveNotificationsJob
import kotlinx.coroutines.launch
import feed.model.Document
import feed.model.Teaser
import feed.model.TickerEntry

/** The news feed's screens that open as destinations. */
object FeedComposables {

    /**
     * A news feed (`app.navigation.screens.NewsfeedScreen`, the front page when [navArgs] is all
     * defaults), on its view model `app.newsfeed.NewsfeedViewModel` (the view-model graph builds it
     * from the same nav args); [resultRecipient] receives the notification rationale's answer.
     */
    @Composable
    fun feedScreen(
        navArgs: NewsfeedScreenNavArgs,
        navigator: NavigationActions,
        longClickHandler: NavigationEvents,
        resultRecipient: ResultRecipient<GeneralNotificationRationaleScreen, Boolean>,
    ) {
        val viewModel = hiltViewModel<app.newsfeed.NewsfeedViewModel>()
        // The rationale's answer: allowed, the permission is asked for (as the onboarding's notifications tip asks), whose
        // answer then decides; declined or refused, the followed tags are cleared.
        val clearTags = { viewModel.viewModelScope.launch { ObserveNotificationsJob(viewModel).run() } }
        val asking = remember { mutableStateOf(false) }
        val permission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            asking.value = false
            if (!granted) clearTags()
        }
        resultRecipient.onNavResult {
            if (it is NavResult.Value && it.value) {
                asking.value = true
                permission.launch(Manifest.permission.POST_NOTIFICATIONS)
            } else clearTags()
        }
        // A missing notification permission that the feed asks for (RefreshNotificationPermissionJob) opens the rationale,
        // unless the permission is being asked for.
        val askPermission = viewModel.uiState.value.requestNotificationPermission
        LaunchedEffect(askPermission) {
            if (askPermission) {
                viewModel.uiState.value = viewModel.uiState.value.copy(requestNotificationPermission = false)
                if (!asking.value) navigator.navController.navigate(GeneralNotificationRationaleScreen.route) { launchSingleTop = true }
            }
        }
        newsfeed(viewModel, navigator, app.auth2.rememberAuthFlow(), longClickHandler)
    }

    /**
     * A feed view model's screen: its title and top-bar actions, then one page per feed; the feed's
     * markers and the actions' taps go to `app.feed3.UiEventHandler` (with [authFlow], the screen's
     * sign-in), a tapped teaser or ticker opens its link through the router; the view model's messages show as [snackbar]'s.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    internal fun newsfeed(viewModel: NewsfeedViewModel, navigator: NavigationActions, authFlow: AuthFlow, snackbar: NavigationEvents? = null) {
        val uiState = viewModel.uiState.value
        snackbar?.ShowMessages(uiState.userMessages)
        // The markers' handler for this kind of feed: 0 an edition, 1 a section, else a news feed.
        val initType = when (viewModel) {
            is NewsfeedEditionViewModel -> 0
            is NewsfeedSectionViewModel -> 1
            else -> 2
        }
        val linkColor = MaterialTheme.colorScheme.primary.toArgb()
        val darkMode = LocalAppTheme.current.isDark
        val onMarker = UiEventHandler(uiState, viewModel, navigator, uiState.currentlySelectedFeedIndex, true, authFlow, initType, linkColor, darkMode)
        val pagerState = rememberPagerState(uiState.currentlySelectedFeedIndex) { uiState.feeds.size }
        // One list state per feed page, so each page keeps its scroll position
        val listStates = uiState.feeds.keys.map { rememberLazyListState() }
        val scope = rememberCoroutineScope()
        val scrollBehavior = TopAppBarDefaults.enterAlwaysScrollBehavior()
        val backDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
        val onEvent: (Any) -> Unit = { event ->
            when (event) {
                // On the first page of the stack (the front page) Back does what the system's does there; elsewhere it pops the page.
                DismissError -> if (navigator.navController.previousBackStackEntry == null) backDispatcher?.onBackPressed() else navigator.checkFrontPageRedirect()
                is UiMarker -> onMarker(event)
                // A teaser's article swipes on through the feed's swipe list (an edition's whole list, else 150), as UiEventHandler's minLength.
                is Teaser -> viewModel.openUrl(linkColor, event.url, navigator, darkMode, uiState.currentFeedSettings,
                    if (initType == 0) uiState.currentFeedSettings.items.size else 150)
                is TickerEntry -> viewModel.openUrl(linkColor, event.url, navigator, darkMode)
            }
        }
        NewsfeedScreen(
            uiState,
            {
                TopAppBar(
                    title = { Text(uiState.title) },
                    actions = { uiState.getFilteredSavedAssets().forEach { TopBarActionButton(it.descriptor) { onMarker(TopBarActionClicked(it.descriptor)) } } },
                    scrollBehavior = scrollBehavior,
                )
                // A section's tabs scroll through SelectFeedSectionJob (kind 1), the other feeds' at once (kind 0).
                @Suppress("UNCHECKED_CAST")
                FeedTabs(uiState.feeds.keys.toList(), pagerState,
                    NewsfeedSectionCallback(scope, onEvent as (Any?) -> Unit, pagerState, listStates, if (viewModel is NewsfeedSectionViewModel) 1 else 0))
            },
            pagerState,
            listStates,
            scrollBehavior,
            onEvent,
            onEvent,
        )
    }

    /** The feeds' tab row, shown when there is more than one feed: a tab's tap hands [onTab] its feed and index. */
    @Composable
    private fun FeedTabs(feeds: List<Document>, pagerState: PagerState, onTab: (Any?, Any?) -> Unit) {
        if (feeds.size < 2) return
        ScrollableTabRow(pagerState.currentPage.coerceIn(feeds.indices)) {
            feeds.forEachIndexed { index, feed ->
                Tab(pagerState.currentPage == index, { onTab(feed, index) }, Modifier.testTag("testTag:features:newsfeed:feedTab"),
                    text = { Text(feed.title) })
            }
        }
    }

    /** A top-bar action's button: its icon (the profile's for the signed-in profile), disabled while it runs. */
    @Composable
    internal fun TopBarActionButton(action: ActionEvent, onClick: () -> Unit) {
        val icon = when (action) {
            is BarActionIcon -> action.icon
            is BarActionSubscribe -> action.icon
            else -> InkIcons.SETTINGS_PROFILE
        }
        IconButton(onClick, Modifier.testTag(action.testTag), enabled = !action.processing) { CoreIcon(icon) }
    }
}
