package searchscreen

import androidx.compose.runtime.Composable
import app.find.InkComposeUtils
import app.nav3.NavigationActions
import app.nav3.NavigationEvents
import com.ramcosta.composedestinations.result.ResultRecipient
import search.SearchFilterDestination

/**
 * The search screen (`search.SearchDestination`); [navResultListener] receives the filter dialog's
 * picks. Its results are `app.feed4.SearchViewModel`'s, which is not in the build yet (it waits on
 * `ads.compose.ContentViewModel` and `app.find.Router`); until it is, the screen shows its loading
 * state.
 */
@Composable
fun SearchRoute(
    navigationActions: NavigationActions,
    navigationEvents: NavigationEvents,
    navResultListener: ResultRecipient<SearchFilterDestination, String>,
) {
    InkComposeUtils.LoadingScreen()
}
