package app.home

import app.feed.compose.navigateToPath
import app.nav3.NavigationActions
import feed.model.RouteNavigation
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay
import logging.AppLogger

/**
 * The delay runs outside the try, so cancellation while waiting reaches the caller directly.
 */
internal suspend fun HomeViewModel.SelectDefaultHomeFeedContinuation(
    delay: Long,
    viewModel: HomeViewModel,
    actionsManager: NavigationActions
) {
    delay(delay)
    try {
        // An empty destination list makes requireNotNull throw, and a route that is not a
        // FrontPage makes the cast throw. Both failures end in the catch below and set hasError.
        val defaultDestination = requireNotNull(viewModel.uiState.navigationDestinations.firstOrNull())
        val defaultFrontPage = defaultDestination.route as RouteNavigation.FrontPage
        viewModel.setUiState {
            copy(
                selectedNavigationDestination = defaultDestination
            )
        }
        actionsManager.navigateToPath(
            title = defaultDestination.title,
            path = defaultFrontPage.path,
            subSections = defaultFrontPage.subSections,
            submenuContextTopBarActions = defaultFrontPage.submenuContextTopBarActions,
            showHeader = true,
            coverAdUrl = defaultFrontPage.coverAdUrl,
            withBottomSheet = true,
        )
    } catch (e: Throwable) {
        // Cancellation is neither logged nor flagged as an error. Every other failure is logged
        // and shown through hasError.
        if (e !is CancellationException) {
            AppLogger.e(e, "Error selecting default home feed via router")
            viewModel.setUiState { copy(hasError = true) }
        }
    }
}
