package app.feed.compose

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.toArgb
import androidx.hilt.navigation.compose.hiltViewModel
import app.feed.NewsfeedScreen
import app.feed.NewsfeedViewModel
import app.feed.UiMarker
import app.nav3.NavigationActions
import app.nav3.NavigationEvents
import app.navigation.screens.GeneralNotificationRationaleScreen
import app.newsfeed.NewsfeedScreenNavArgs
import com.ramcosta.composedestinations.result.ResultRecipient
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
        newsfeed(hiltViewModel<app.newsfeed.NewsfeedViewModel>(), navigator)
    }

    /**
     * A feed view model's screen: its title, then one page per feed; the feed's markers go to the
     * view model, a tapped teaser or ticker opens its link through the router.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    internal fun newsfeed(viewModel: NewsfeedViewModel, navigator: NavigationActions) {
        val uiState = viewModel.uiState.value
        val pagerState = rememberPagerState(uiState.currentlySelectedFeedIndex) { uiState.feeds.size }
        val scrollBehavior = TopAppBarDefaults.enterAlwaysScrollBehavior()
        val linkColor = MaterialTheme.colorScheme.primary.toArgb()
        val darkMode = isSystemInDarkTheme()
        val onEvent: (Any) -> Unit = { event ->
            when (event) {
                is UiMarker -> viewModel.onUiEvent(event)
                is Teaser -> viewModel.openUrl(linkColor, event.url, navigator, darkMode)
                is TickerEntry -> viewModel.openUrl(linkColor, event.url, navigator, darkMode)
            }
        }
        NewsfeedScreen(
            uiState,
            { TopAppBar(title = { Text(uiState.title) }, scrollBehavior = scrollBehavior) },
            pagerState,
            scrollBehavior,
            onEvent,
            onEvent,
        )
    }
}
