package app.home

import app.bridge.ErrorHandlingFlow
import app.feed.TaggedCollector
import app.playstore.update.FlowErrorHandler
import kotlinx.coroutines.CoroutineScope

/**
 * Collects the startup flow of the startup use case through an error-handling wrapper.
 */
class StartupLoader(private val viewModel: StartupViewModel) {
    /**
     * Wraps the startup flow so errors go to the error handler instead of ending collection; each
     * value goes to the view model through the collector.
     */
    suspend operator fun CoroutineScope.invoke() {
        ErrorHandlingFlow(
            viewModel.startupUseCase.startupFlow,
            8,
            FlowErrorHandler(3, null, 20),
        ).collect(TaggedCollector(21,
            viewModel
        ))
    }
}
