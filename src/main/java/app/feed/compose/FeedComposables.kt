package app.feed.compose

import androidx.compose.runtime.Composable
import app.find.InkComposeUtils
import app.nav3.NavigationActions
import app.nav3.NavigationEvents
import app.navigation.screens.GeneralNotificationRationaleScreen
import app.newsfeed.NewsfeedScreenNavArgs
import com.ramcosta.composedestinations.result.ResultRecipient

/** The news feed's screens that open as destinations. */
object FeedComposables {

    /**
     * A news feed (`app.navigation.screens.NewsfeedScreen`, the front page when [navArgs] is all
     * defaults); [resultRecipient] receives the notification rationale's answer. The feed is
     * `app.newsfeed.NewsfeedViewModel`'s, which is not in the build yet (ads and feed classes,
     * `app.find.Router`); until it is, the screen shows its loading state.
     */
    @Composable
    fun feedScreen(
        navArgs: NewsfeedScreenNavArgs,
        navigator: NavigationActions,
        longClickHandler: NavigationEvents,
        resultRecipient: ResultRecipient<GeneralNotificationRationaleScreen, Boolean>,
    ) {
        InkComposeUtils.LoadingScreen()
    }
}
