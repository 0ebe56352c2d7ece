package app.solratix

import app.events.JsBridgeEvent
import kotlinx.coroutines.channels.SendChannel

internal suspend fun emitEventCoroutine(
    eventChannel: SendChannel<JsBridgeEvent>,
    event: JsBridgeEvent
) {
    // Suspends while the buffered channel is full instead of dropping the event.
    eventChannel.send(event)
}
