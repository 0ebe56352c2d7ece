package app.banner

import C0.k0_2
import V.X_2
import androidx.compose.runtime.snapshotFlow
import app.playstore.update.MultiStepSuspendFunction
import kotlinx.coroutines.CoroutineScope
import logging.LogTag

/**
 * Logs that the ad's visibility provider changed, then collects the
 * provider's snapshot flow.
 */
class VisibilityLogger(
  val adId: String,
  val provider: () -> Any?,
  val layout: k0_2,
  val state: X_2,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    LogTag.d("[$adId] visibilityProvider changed")
    // This suspends for as long as the provider's snapshot flow keeps emitting, and handles each
    // value with step 1.
    snapshotFlow(provider).collect(MultiStepSuspendFunction(adId, layout, state, 1))
  }
}
