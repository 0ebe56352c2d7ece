/*
 * Builds a chain of flow stages over the view model's consent observation and collects the results
 * into a StatusCollector bound to that view model. Each stage takes the previous one as its input,
 * so the order of construction is the order of the chain.
 */
package ads.compose

import app.bridge.TransformingFlow
import combine.MapperLambda
import consents.ConsentsReader
import app.playstore.update.FlowErrorHandler
import flow.Flows
import flow.LambdaFlow
import kotlinx.coroutines.CoroutineScope
import mapping.ValueMapper
import prefs.MappedFlow

object ConsentStateCollector {
    // Функция-расширение для CoroutineScope, которая собирает поток согласий пользователя.
    suspend fun CoroutineScope.collectConsentState(viewModel: ContentViewModel) {
        val consents = viewModel.observeConsents
        // ConsentsReader gets the consents object and a null second argument, and Flows.create
        // turns it into the source of the chain.
        val source = Flows.create(ConsentsReader(consents, null))
        val mapped = MappedFlow(source, 23)
        val transformed = MapperLambda(ValueMapper(19), mapped, null)
        val flow = Flows.wrap(LambdaFlow(3, transformed))
        // The chain's last stage is wrapped once more, with its own error handler, before it is
        // collected.
        TransformingFlow(flow, 8, FlowErrorHandler(3, null, 11))
            .collectTo(StatusCollector(viewModel, 0))
    }
}
