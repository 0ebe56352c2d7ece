package app.screens

import ads.compose.FormattedText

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
                    2131886701,
                ),
        )
        viewModel.updateFollowingState()
    }
}
