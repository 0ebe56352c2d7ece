/*
 * Observes the view model's user content and passes each collected value to onUserContentChange.
 */
package ads.compose

import app.bridge.TransformingFlow
import consent.ConsentFlowMapper
import app.playstore.update.FlowErrorHandler
import kotlinx.coroutines.CoroutineScope
import app.audio2.FlowTransform
import usercontent.UserContentLoader

suspend fun CoroutineScope.observeContentState(viewModel: ContentViewModel) {
    val userContent = viewModel.userContent
    val mapper = ConsentFlowMapper(userContent.updates, 2)
    // FlowTransform combines the loader and the mapper, which are both built from the same
    // userContent object.
    val flow = FlowTransform(UserContentLoader(userContent, null), mapper)
    TransformingFlow(flow, 8, FlowErrorHandler(3, null, 14))
        .collectTo(viewModel::onUserContentChange)
}
