package notifications

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.hilt.navigation.compose.hiltViewModel
import app.find.InkComposeUtils
import app.navigation3.NoArgsDestination
import app.screens.NotificationHistoryViewModel
import app.screens.historyItemContent
import app.screens.historyItemList
import com.ramcosta.composedestinations.scope.DestinationScope

/**
 * The notification history screen (`notification_history_screen`, opened by the router): the
 * saved notifications' teasers (`app.screens.NotificationHistoryViewModel`'s items), each day's
 * under its date header, newest day first; the loading state until the history has items.
 */
object NotificationHistoryScreen : NoArgsDestination("notification_history_screen") {
    @Composable
    override fun DestinationScope<Unit>.Content() {
        val viewModel: NotificationHistoryViewModel = hiltViewModel()
        val uiState = viewModel.getUiState()
        if (uiState.isLoading && uiState.items.isEmpty()) {
            InkComposeUtils.LoadingScreen()
            return
        }
        LazyColumn(Modifier.fillMaxSize().testTag("notification_history_list")) {
            uiState.items.forEach { (day, teasers) ->
                item(content = historyItemContent(1f, day.second, teasers.size))
                items(teasers.size, itemContent = historyItemList(teasers, {}, 1f, emptyList()))
            }
        }
    }
}
