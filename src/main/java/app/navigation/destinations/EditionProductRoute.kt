package app.navigation.destinations

import androidx.compose.runtime.Composable
import app.facsimile2.EditionProductScreenNavArgs
import app.find.InkComposeUtils
import app.nav3.NavigationActions
import app.nav3.NavigationEvents

/**
 * An edition product's issues (`EditionProductDestination`). Its list is
 * `app.editions.screen.EditionsViewModel`'s, which is not in the build yet (it waits on
 * `ads.compose.ContentViewModel`); until it is, the screen shows its loading state.
 */
@Composable
fun EditionProductRoute(navigationActions: NavigationActions, navArgs: EditionProductScreenNavArgs, navigationEvents: NavigationEvents) {
    InkComposeUtils.LoadingScreen()
}

