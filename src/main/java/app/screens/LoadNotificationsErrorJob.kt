package app.screens

import ads.compose.TextResource

internal class LoadNotificationsErrorJob(
    private val viewModel: NotificationHistoryViewModel,
) {
    suspend fun run() {
        val notificationsManager =
            viewModel.notificationsManager
        notificationsManager.checkBreakingNotice()
        // The error message is reported whatever checkBreakingNotice did, then the following flag
        // is rechecked.
        viewModel.onError(
            error =
                TextResource(
                    stringResource =
                        2131886701,
                ),
        )
        viewModel.updateFollowingState()
    }
}
