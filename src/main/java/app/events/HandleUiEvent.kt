package app.events

import ads.compose.DynamicAction
import ads.compose.FollowAction
import ads.compose.SettingsProfileAction
import ads.compose.SettingsProfileLoggedIn
import ads.compose.TopBarAction
import ads.compose.UnfollowAction
import ads.compose.updateEnabledState
import androidx.lifecycle.viewModelScope
import app.article4.AdClickEvent
import app.article4.SearchState
import app.auth2.AuthFlow
import app.feed.AdClicked
import app.feed.NewsfeedViewModel
import app.feed.ToggleSavedAssetStatus
import app.feed.TopBarActionClicked
import app.feed.UiMarker
import app.nav3.NavigationActions
import feed.model.InstantAppPromoType
import feed.model.LoginPromoType
import feed.model.SectionTheme2
import kotlinx.coroutines.launch

/**
 * A feed screen's marker, as `app.feed3.UiEventHandler` hands it on with the screen's state.
 * A tapped top-bar action is looked up among [savedAssets] (the screen's filtered top-bar actions):
 * the profile action opens the settings, follow and unfollow follow or unfollow the shown feed's
 * node and tell the outcome, a link action (a route's submenu action with a url) opens its url through the router as
 * a teaser's link opens, in the screen's [linkColor] and [darkMode]. A saved-status toggle of a signed-out user opens the instant-app promo in an instant app,
 * else the login promo, as the search screen's does. A tapped ad ([AdClicked]) goes to the trackers, where
 * `app.audience.AudienceClickHandler` measures the visit it leads to. Every other marker (refresh, retry, load more,
 * selection, a signed-in user's saved toggle) is the view model's [NewsfeedViewModel.onUiEvent].
 * The swipe list ([sectionTheme], [minLength]), the page [index], the subscriber flag and
 * [authenticationState] are what the teaser and sign-in markers read; the feed's markers here don't.
 */
internal fun handleUiEvent(
    marker: UiMarker,
    viewModel: NewsfeedViewModel,
    navigator: NavigationActions,
    index: Int,
    isCounting: Boolean,
    isInstantApp: Boolean,
    sectionTheme: SectionTheme2,
    supportedLocales: Boolean,
    authenticationState: AuthFlow,
    savedAssets: List<TopBarAction>,
    minLength: Int,
    linkColor: Int,
    darkMode: Boolean,
) {
    when {
        marker is TopBarActionClicked -> {
            val nodeId = viewModel.uiState.value.currentFeedEntry?.second?.feed?.nodeMetadata?.id
            val manager = viewModel.userContentManager
            when (val action = savedAssets.firstOrNull { it.descriptor == marker.action }) {
                is SettingsProfileAction, is SettingsProfileLoggedIn ->
                    navigator.navController.navigate("settings_screen") { launchSingleTop = true }
                is FollowAction -> if (nodeId != null && manager != null) viewModel.viewModelScope.launch { updateEnabledState(true, viewModel, nodeId) }
                is UnfollowAction -> if (nodeId != null && manager != null) viewModel.viewModelScope.launch { updateEnabledState(false, viewModel, nodeId) }
                is DynamicAction -> viewModel.openUrl(linkColor, action.path, navigator, darkMode)
                else -> {}
            }
        }
        marker is ToggleSavedAssetStatus && !viewModel.uiState.value.profileData.isLoggedIn ->
            if (isInstantApp) navigator.navigateToInstantAppPromo(InstantAppPromoType.SavedAssets)
            else navigator.navigateToLoginPromo(LoginPromoType.SavedAssets)
        marker is AdClicked -> viewModel.eventTracker?.reduce(
            SearchState(AdClickEvent(marker.creativeId, marker.placementId, marker.auctionId, marker.memberId, marker.adType), null, 14)
        )
        else -> viewModel.onUiEvent(marker)
    }
}
