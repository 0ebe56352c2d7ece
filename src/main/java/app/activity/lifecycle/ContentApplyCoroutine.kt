/*
 * Waits until the activity's startup has finished, checking once per millisecond, then sets the
 * Compose content only if some is pending.
 */
package app.activity.lifecycle

import logging.AppLogger
import androidx.activity.compose.setContent
import app.di2.ActivityContentLambda
import fi.fenravo.ink.al.AlMainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import java.util.concurrent.CancellationException

internal class ContentApplyCoroutine(private val activity: AlMainActivity) {
    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            // Poll until the activity has finished loading.
            while (activity.isStartupInProgress()) {
                // Throws CancellationException once the lifecycle scope is cancelled, which ends
                // the wait instead of polling forever.
                scope.ensureActive()
                delay(1)
            }
            // Fails if the variant has not been initialised yet.
            activity.variant
            if (activity.pendingContent != null) {
                activity.setContent { ActivityContentLambda(activity, 1)() }
            }
        } catch (t: Throwable) {
            // Cleared on every failure, cancellation included, while only the other errors are
            // logged.
            activity.pendingContent = null
            if (t !is CancellationException) {
                AppLogger.e(t, "Failed to apply content")
            }
        }
    }
}
