/*
 * Maps the view model's consent state through ConsentFlowMapper and MappedFlow, then collects the
 * results into onConsentChange.
 */
package ads.compose

import app.bridge.TransformingFlow
import consent.ConsentFlowMapper
import app.playstore.update.FlowErrorHandler
import flow.Flows
import kotlinx.coroutines.CoroutineScope
import prefs.MappedFlow

object ContentSyncCoroutine {
    // Функция-расширение для CoroutineScope, которая настраивает наблюдение за изменениями согласий.
    suspend fun CoroutineScope.syncContent(viewModel: ContentViewModel) {
        // The state is read once per call of syncContent and then passed to the mapper, so a later
        // change to consentsState itself does not reach this chain.
        val state = viewModel.consentsState.state
        val mapper = ConsentFlowMapper(state, 2)
        val flow = Flows.wrap(MappedFlow(mapper, 24))
        TransformingFlow(flow, 8, FlowErrorHandler(3, null, 12))
            .collectTo(viewModel::onConsentChange) // Собираем поток изменений
    }
}
