/*
 * Suspending block that completes a downloaded Play update; if this throws, including when the
 * result is not Downloaded, it logs the error and closes the app through finishAffinity.
 */
package app.playstore.update

import android.app.Activity
import com.google.android.play.core.ktx.AppUpdateResult
import kotlinx.coroutines.CoroutineScope
import logging.LogTag

class UpdateAndExitCoroutine(
  private val updater: AppUpdateResult,
  private val activity: Activity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val exceptionOrNull = runCatching {
      (updater as AppUpdateResult.Downloaded).completeUpdate()
    }.exceptionOrNull()
    if (exceptionOrNull != null) {
      LogTag.e("PlaystoreAppDistrib", "Update failed, close app", exceptionOrNull)
      activity.finishAffinity()
    }
  }
}
