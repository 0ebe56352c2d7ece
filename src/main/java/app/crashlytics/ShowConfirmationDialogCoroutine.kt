/*
 * Decides whether to show a non-cancelable confirmation dialog and, if it does, waits up to ten
 * seconds for an activity to host it. The dialog appears only when all product-development
 * consents are granted and the stored flag is not false. Otherwise, or after any error,
 * onDialogClose runs at once.
 */
package app.crashlytics

import android.app.Activity
import consent.ConsentPurpose
import dialog.DialogBuilder
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull
import logging.LogTag

internal suspend fun CrashlyticsManager.showConfirmationDialogAndWait(
    activityProvider: () -> Activity?,
    onDialogClose: () -> Unit
) {
    try {
        // A null stored flag still allows the dialog, whereas checkConsent maps null to false.
        val shouldShowDlg =
            consentsProvider.hasAllConsents(ConsentPurpose.SPPD_PRODUCT_DEVELOPMENT) && consentCheck.read() != false
        LogTag.log(
            "CrashlyticsManager",
            "showConfirmationDialogAndWait - shouldShowDlg $shouldShowDlg"
        )

        if (!shouldShowDlg) {
            onDialogClose()
            return
        }

        // Polls for a foreground activity until one is available or the timeout expires.
        val activityShowDialog = withTimeoutOrNull(10000L) {
            var activity: Activity? = activityProvider()
            while (activity == null) {
                delay(1500L)
                activity = activityProvider()
            }
            activity
        }

        // A timeout yields null, so require throws IllegalArgumentException, and the catch below
        // closes without showing a dialog.
        require(value = activityShowDialog != null)

        val title = "${buildVariant.channel} ${activityShowDialog.getString(2131886217)}"
        val builder = DialogBuilder(activityShowDialog).setTitle(title)
        builder.params.message = activityShowDialog.getString(2131886216)
        builder.params.cancelable = false
        builder.setListener(ConfirmationDialogListener(this, onDialogClose))
            .create().show()
    } catch (e: CancellationException) {
        // Rethrown so that cancelling the caller's coroutine isn't swallowed by the generic catch.
        throw e
    } catch (e: Throwable) {
        LogTag.log("CrashlyticsManager", "error showing dialog ${e.message}")
        // Passing false leaves the stored flag untouched.
        clearConsentCheck(false)
        onDialogClose()
    }
}
