package app.navigation.destinations

import androidx.compose.runtime.Composable
import app.find.InkComposeUtils
import app.nav3.NavigationActions
import app.nav3.NavigationEvents
import app.nav3.SystemUiState
import app.navigation2.NavResultListener

// The e-paper shelf's screens. Their lists are the shelf view models' (app.facsimile2.FacsimileViewModel,
// app.facsimile3.FacsimileFeedViewModel), which are not in the build yet (their base FacsimileViewModel2,
// declared nowhere); until they are, each screen shows its loading state.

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
    InkComposeUtils.LoadingScreen()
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
    InkComposeUtils.LoadingScreen()
}
