/*
 * Passes each UI marker to handleUiEvent and picks the overload by initType: 0 for
 * NewsfeedEditionViewModel, 1 for NewsfeedSectionViewModel, and any other value for
 * NewsfeedViewModel. Each branch casts viewModel to its type, so if initType does not match the
 * real view model, the cast throws ClassCastException. Every branch fills the other arguments from
 * uiState and the constructor in the same way; only minLength differs.
 */
package app.feed3

import app.feed.NewsfeedViewModel as BaseFeedViewModel
import app.feed.NewsfeedUiState
import app.feed.UiMarker
import app.auth2.AuthFlow
import app.events.handleUiEvent
import app.nav3.NavigationActions
import app.newsfeed.NewsfeedViewModel
import newsfeed.section.NewsfeedSectionViewModel

internal class UiEventHandler(
    private val uiState: NewsfeedUiState,
    private val viewModel: BaseFeedViewModel,
    private val navigator: NavigationActions,
    private val index: Int,
    private val enabled: Boolean,
    private val authenticationState: AuthFlow,
    private val initType: Int,
    private val linkColor: Int,
    private val darkMode: Boolean,
) : (app.feed.UiMarker) -> Unit {
    override fun invoke(marker: app.feed.UiMarker) {
        // All values other than 0 and 1, including negatives, fall to the else branch.
        when (initType) {
            0 -> {
                // Here minLength is the number of items in the current feed settings, so 12 items
                // give 12, while the other branches pass a fixed 150.
                handleUiEvent(
                    marker = marker,
                    viewModel = viewModel as NewsfeedEditionViewModel,
                    navigator = navigator,
                    index = index,
                    isCounting = enabled,
                    isInstantApp = uiState.isInstantApp,
                    sectionTheme = uiState.currentFeedSettings,
                    supportedLocales = uiState.profileData.isSubscriber,
                    authenticationState = authenticationState,
                    savedAssets = uiState.getFilteredSavedAssets(),
                    minLength = uiState.currentFeedSettings.items.size,
                    linkColor = linkColor,
                    darkMode = darkMode,
                )
            }
            // Same arguments as the branch above except minLength, which is fixed at 150.
            1 -> handleUiEvent(
                marker = marker,
                viewModel = viewModel as NewsfeedSectionViewModel,
                navigator = navigator,
                index = index,
                isCounting = enabled,
                isInstantApp = uiState.isInstantApp,
                sectionTheme = uiState.currentFeedSettings,
                supportedLocales = uiState.profileData.isSubscriber,
                authenticationState = authenticationState,
                savedAssets = uiState.getFilteredSavedAssets(),
                minLength = 150,
                linkColor = linkColor,
                darkMode = darkMode,
            )
            else -> handleUiEvent(
                marker = marker,
                viewModel = viewModel as NewsfeedViewModel,
                navigator = navigator,
                index = index,
                isCounting = enabled,
                isInstantApp = uiState.isInstantApp,
                sectionTheme = uiState.currentFeedSettings,
                supportedLocales = uiState.profileData.isSubscriber,
                authenticationState = authenticationState,
                savedAssets = uiState.getFilteredSavedAssets(),
                minLength = 150,
                linkColor = linkColor,
                darkMode = darkMode,
            )
        }
    }
}
