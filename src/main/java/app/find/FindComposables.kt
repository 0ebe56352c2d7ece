package app.find

import androidx.compose.runtime.Composable
import app.nav3.NavigationActions
import app.nav3.NavigationEvents
import feed.model.SubmenuContextTopBarAction

/**
 * The find screen (`app.find3.FindDestination`). Its menu is `app.find2.FindScreenViewModel`'s, drawn
 * by the menu composables (`app.find.FindMenu`, `FindResultItem`), which are not in the build yet;
 * until they are, the screen shows its loading state.
 */
object FindComposables {
    @Composable
    operator fun invoke(
        navigationActions: NavigationActions,
        navigationEvents: NavigationEvents,
        submenuContextTopBarActions: ArrayList<SubmenuContextTopBarAction>?,
    ) {
        InkComposeUtils.LoadingScreen()
    }
}
