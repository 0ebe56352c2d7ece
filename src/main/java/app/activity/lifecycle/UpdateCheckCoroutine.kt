package app.activity.lifecycle

import androidx.lifecycle.lifecycleScope
import logging.AppLogger
import fi.fenravo.ink.al.AlMainActivity
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive

/**
 * Once startup has finished, waits a little longer and then checks for app updates unless the
 * build variant opts out. Failures other than cancellation are logged.
 */
internal class UpdateCheckCoroutine(
    private val activity: AlMainActivity,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        runCatching {
            // Startup is polled every 50 ms, and a cancelled scope stops the loop at the
            // ensureActive check.
            while (activity.isStartupInProgress()) {
                scope.ensureActive()
                delay(50L)
            }

            // The extra 3 s delay runs only after startup has finished.
            delay(3000L)

            // The variant must be initialized before it is read, and dev builds skip the update
            // check.
            if (activity.isVariantInitialized && !activity.variant.buildInfo.devBuild) {
                val appDistributionWrapper = activity.appDistributionWrapper
                appDistributionWrapper.checkForUpdates(activity, activity.lifecycleScope)
            }
        }.exceptionOrNull()?.let { throwable ->
            if (throwable !is CancellationException) {
                AppLogger.i(throwable, "Failed to check updates")
            }
        }
    }
}
