/*
 * Runs when the nav host hands over its navigator. It stores the launch state and a weak navigator
 * reference on the view model and replays a pending deeplink. It then starts the default home feed
 * selection, unless in-app navigation has already happened.
 */
package app.home

import androidx.lifecycle.viewModelScope
import app.nav3.NavigationActions
import feed.model.ExternalBrowser
import feed.model.InternalBrowser
import feed.model.LaunchApp
import feed.model.NavigationOutcome
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch
import logging.AppLogger

class NavHostSetupAction(
    private val viewModel: HomeViewModel,
    private val isFirstLaunch: Boolean,
    private val launchCount: Int
) : Function1<NavigationActions, Unit> {

    override fun invoke(navigator: NavigationActions) {
        AppLogger.d("onNavHostSetup initialNavigationDone ${viewModel.initialNavigationDone}")
        viewModel.appLaunchState = AppLaunchState(launchCount, isFirstLaunch)
        // The reference is weak, so the view model does not keep the host alive.
        // onDestinationSelected returns early while the reference is empty.
        viewModel.navigatorRef = WeakReference(navigator)

        viewModel.pendingDeeplink?.let { deeplink ->
            AppLogger.d("Handled pending deeplink navigation")
            val navigation = viewModel.handleDeeplink(deeplink.uri, deeplink.analyticsAppSource, navigator)
            val outcome = when (navigation) {
                null -> NavigationOutcome.None
                is ExternalBrowser,
                is InternalBrowser,
                is LaunchApp -> NavigationOutcome.External
                else -> NavigationOutcome.InApp
            }
            // Only an in-app result counts as initial navigation. An external browser, another app
            // or an unresolved link still leaves the default feed to be selected below.
            viewModel.initialNavigationDone = viewModel.initialNavigationDone || outcome == NavigationOutcome.InApp
        }
        // The deeplink is cleared whether or not it was handled, so a later setup does not replay
        // it.
        viewModel.pendingDeeplink = null

        if (!viewModel.initialNavigationDone) {
            viewModel.initialNavigationDone = true
            // An earlier selection job is cancelled so that only this one goes on.
            viewModel.initialNavigationJob?.cancel()
            viewModel.initialNavigationJob = viewModel.viewModelScope.launch {
                viewModel.SelectDefaultHomeFeedContinuation(0L, viewModel, navigator)
            }
            AppLogger.d("Done with initial navigation")
        }
    }
}
