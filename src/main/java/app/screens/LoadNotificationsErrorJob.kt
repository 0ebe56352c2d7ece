package app.screens

import ads.compose.FormattedText
import fi.fenravo.ink.R

internal class LoadNotificationsErrorJob(
    private val viewModel: NotificationHistoryViewModel,
) {
    suspend fun run() {
        val notificationsManager =
            viewModel.notificationsManager
        notificationsManager.checkBreakingNotice()
        // The message is reported whatever checkBreakingNotice did, then the following flag
        // is rechecked.
        viewModel.showMessage(
            error =
                FormattedText(
                    R.string.notification_history_breaking_followed,
                ),
        )
        viewModel.updateFollowingState()
    }
}
