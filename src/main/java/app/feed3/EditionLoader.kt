/*
 * Runs as the coroutine body that collects the parent feed's state and hands each emission to an
 * EditionStateUpdater, which builds the child edition tabs.
 */
package app.feed3

import app.banner.AdRenderer
import feed.model.AdPosition
import kotlinx.coroutines.CoroutineScope

internal class EditionLoader(
    val viewModel: NewsfeedEditionViewModel,
    val isInterstitialEnabled: Boolean,
    val initialEditionId: String?,
    val handleNewChildEdition: (AdRenderer, AdPosition) -> Boolean,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The running scope is passed so the updater can cancel it, because collect on this state
        // otherwise never returns.
        viewModel.feedHolder.uiState.collect(
            EditionStateUpdater(
                viewModel = viewModel,
                isInterstitialEnabled = isInterstitialEnabled,
                initialEditionId = initialEditionId,
                handleNewChildEdition = handleNewChildEdition,
                coroutineScope = scope
            )
        )
    }
}
