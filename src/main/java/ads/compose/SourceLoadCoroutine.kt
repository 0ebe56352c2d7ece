/*
 * Observes one preference, read as PreferenceValue, and passes its values to a StatusCollector for
 * the view model.
 */
package ads.compose

import app.bridge.TransformingFlow
import app.playstore.update.FlowErrorHandler
import flow.Flows
import kotlinx.coroutines.CoroutineScope
import app.prefs.PreferenceKey
import prefs.PreferenceValue

object SourceLoadCoroutine {
    // Функция-расширение для CoroutineScope, которая настраивает наблюдение источника данных и обработку событий.
    suspend fun CoroutineScope.loadSource(source: PreferenceKey, viewModel: ContentViewModel) {
        // The store and the key being observed both come from the single PreferenceKey argument.
        val flow = Flows.wrap(source.data.observe(source.key, PreferenceValue::class))
        // The StatusCollector's second argument is 1 here and 0 in the consent collector.
        TransformingFlow(flow, 8, FlowErrorHandler(3, null, 13))
            .collectTo(StatusCollector(viewModel, 1))
    }
}
