/*
 * Collects the view model's settings profile events directly into onUserProfileEvent, with no
 * mapping stage in between.
 */
package ads.compose

import app.bridge.TransformingFlow
import app.playstore.update.FlowErrorHandler
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.observeSettings(viewModel: ContentViewModel) {
    TransformingFlow(viewModel.settings.profileEvents, 8, FlowErrorHandler(3, null, 15))
        .collectTo(viewModel::onUserProfileEvent)
}
