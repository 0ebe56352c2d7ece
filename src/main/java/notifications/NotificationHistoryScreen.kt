package notifications

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import app.find.InkComposeUtils
import app.nav3.NavigationActions
import app.nav3.NavigationEvents
import app.navigation3.NoArgsDestination
import app.screens.NotificationHistoryViewModel
import app.screens.historyItemContent
import app.screens.historyItemList
import app.theme2.LocalAppTheme
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.DestinationScope
import fi.fenravo.ink.R

/**
 * The notification history screen (`notification_history_screen`, opened by the router): the
 * saved notifications' teasers (`app.screens.NotificationHistoryViewModel`'s items), each day's
 * under its date header, newest day first; the loading state until the history is read. A tapped
 * teaser opens its article through the router. While no topic is followed, the screen's action button
 * follows the breaking news (`refreshNotifications`); the view model's messages show as snackbars.
 */
object NotificationHistoryScreen : NoArgsDestination("notification_history_screen") {
    @Composable
    override fun DestinationScope<Unit>.Content() {
        val viewModel: NotificationHistoryViewModel = hiltViewModel()
        val navigator = buildDependencies().require<NavigationActions>()
        val uiState = viewModel.getUiState()
        buildDependencies().require<NavigationEvents>().ShowMessages(uiState.userMessages)
        if (uiState.isLoading && uiState.items.isEmpty()) {
            InkComposeUtils.LoadingScreen()
            return
        }
        val linkColor = MaterialTheme.colorScheme.primary.toArgb()
        val darkMode = LocalAppTheme.current.isDark
        Column(Modifier.fillMaxSize()) {
            if (!uiState.isFollowingNotificationTags) {
                Button(viewModel::refreshNotifications, Modifier.padding(top = 16.dp).padding(horizontal = 16.dp)) {
                    Text(stringResource(R.string.notification_history_follow_breaking))
                }
            }
            LazyColumn(Modifier.fillMaxSize().testTag("notification_history_list")) {
                uiState.items.forEach { (day, teasers) ->
                    item(content = historyItemContent(1f, day.second, teasers.size))
                    items(teasers.size, itemContent = historyItemList(teasers, {}, 1f, emptyList()) {
                        viewModel.openUrl(it.url, navigator, linkColor, darkMode)
                    })
                }
            }
        }
    }
}
