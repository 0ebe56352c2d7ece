package app.article

import androidx.compose.runtime.Composable
import app.find.InkComposeUtils
import app.nav3.NavigationActions
import app.nav3.NavigationEvents

/** The article side's screens that open as destinations. */
object ArticleScaffold {

    /**
     * An edition's page (`app.navigation.screens.NewsfeedEditionScreen`). Its content is
     * `app.feed3.NewsfeedEditionViewModel`'s, which is not in the build yet (ads and feed classes,
     * `app.find.Router`); until it is, the screen shows its loading state.
     */
    @Composable
    fun EditionContent(navigationActions: NavigationActions, navigationEvents: NavigationEvents) {
        InkComposeUtils.LoadingScreen()
    }
}
