/*
 * Asks the consent manager to edit consents. If there is no manager, the result carries an error,
 * or the call throws, it logs the failure and posts a user message. Cancellation returns quietly
 * instead.
 */
package app.settings

import ads.compose.FormattedText
import fi.fenravo.ink.R
import logging.LogTag
import java.util.concurrent.CancellationException

internal suspend fun SettingsViewModel.updateConsents() {
    try {
        val consentStatus = consentManager?.editConsents()
        require(consentStatus != null && consentStatus.error == null)
    } catch (cause: Throwable) {
        if (cause is CancellationException) {
            return
        }

        LogTag.error(cause, "Something went wrong with updating consents")
        postUserMessage(FormattedText(R.string.ok_1))
    }
}
