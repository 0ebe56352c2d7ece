package app.navigation.destinations

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.facsimile2.NotificationRationaleNavArgs
import app.facsimile2.ResultBackLambda
import com.ramcosta.composedestinations.result.ResultBackNavigator
import fi.fenravo.ink.R
import permissionprompt.PermissionPrompt

/**
 * Why an e-paper download asks for notifications (its progress is a notification): allowing sends
 * the product's uuid back to the papers screen, which asks for the permission and goes on with
 * that download; declining closes the dialog without a result.
 */
@Composable
fun DownloadNotificationRationaleScreen(args: NotificationRationaleNavArgs, resultNavigator: ResultBackNavigator<String>) {
    PermissionPrompt(
        title = stringResource(R.string.download_notification_rationale_title),
        text = stringResource(R.string.download_notification_rationale_text),
        allowActionText = stringResource(R.string.notification_rationale_allow),
        iconRes = R.drawable.icon_notification_rationale,
        actionLabel = stringResource(R.string.notification_rationale_deny),
        onAllow = ResultBackLambda(resultNavigator, args.productUuid.orEmpty(), 0)::invoke,
        onDeny = { resultNavigator.navigateBack() },
        onDismiss = { resultNavigator.navigateBack() },
    )
}
