package app.solratix

import app.events.JsBridgeEvent
import kotlinx.coroutines.flow.MutableSharedFlow

internal suspend fun dispatchEventCoroutine(
    events: MutableSharedFlow<JsBridgeEvent>,
    event: JsBridgeEvent
) {
    // Suspends until every current subscriber accepts the event; with no subscribers it is
    // dropped.
    events.emit(event)
}
