/*
 * Reads the view model's lazy consent state once and collects the flow that n builds from it. Each
 * value goes to a MultiStepSuspendFunction that holds the player state, the reader state and the
 * dismiss callback.
 */
package app.article

import app.playstore.update.MultiStepSuspendFunction
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.collectPlayerState(
    viewModel: ArticleViewModel,
    playState: PlayerState,
    readerState: SourceFlow,
    onDialogDismiss: () -> Unit,
) {
    // This value is read only once, so later changes to lazyConsentState do not restart the
    // collection.
    val consentState = viewModel.lazyConsentState.value
    tg.q0_2.n(consentState).collect(
        MultiStepSuspendFunction(
            playState,
            readerState,
            onDialogDismiss,
            5,
        ),
    )
}
