package app.home

import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds

/**
 * Invokes the doInvoke callback after a delay if [uiState] is requesting app review.
 */
internal suspend fun delayedInvoke(
  uiState: HomeUiState,
  doInvoke: () -> Unit,
) {
  // Nothing is invoked when no review is requested.
  if (uiState.requestAppReview) {
    // The callback runs one second after the call, and only if the coroutine is not cancelled
    // first.
    delay(1.seconds)
    doInvoke()
  }
}
