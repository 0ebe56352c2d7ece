package app.feed.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.screens3.ResultBackAction
import com.ramcosta.composedestinations.result.ResultBackNavigator
import fi.fenravo.ink.R
import permissionprompt.PermissionPrompt

/** The feed's dialogs that open as destinations. */
object RationaleComposables {

    /**
     * Why the app asks for notifications (`GeneralNotificationRationaleScreen`): allowing sends
     * true back to the feed, which then asks for the permission; declining sends false.
     */
    @Composable
    fun notificationRationaleScreen(resultNavigator: ResultBackNavigator<Boolean>) {
        PermissionPrompt(
            title = stringResource(R.string.notification_rationale_title),
            text = stringResource(R.string.notification_rationale_text),
            allowActionText = stringResource(R.string.notification_rationale_allow),
            iconRes = R.drawable.icon_notification_rationale,
            actionLabel = stringResource(R.string.notification_rationale_deny),
            onAllow = { resultNavigator.navigateBack(result = true) },
            onDeny = ResultBackAction(resultNavigator, 1),
            onDismiss = ResultBackAction(resultNavigator, 0),
        )
    }
}
