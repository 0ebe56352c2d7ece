package notifications

import androidx.compose.runtime.Composable
import app.find.InkComposeUtils
import app.navigation3.NoArgsDestination
import com.ramcosta.composedestinations.scope.DestinationScope

/**
 * The notification history screen (`notification_history_screen`, opened by the router). Its list
 * (`app.screens.NotificationHistoryViewModel`'s, drawn by `app/screens` composables that are not in
 * the build yet) shows the loading state meanwhile.
 */
object NotificationHistoryScreen : NoArgsDestination("notification_history_screen") {
    @Composable
    override fun DestinationScope<Unit>.Content() {
        InkComposeUtils.LoadingScreen()
    }
}
