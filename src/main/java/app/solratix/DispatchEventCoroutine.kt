/*
 * Suspends until the given shared flow accepts the event through emit.
 */
package app.solratix

import app.events.PlayerEvent
import kotlinx.coroutines.flow.MutableSharedFlow

internal suspend fun dispatchEventCoroutine(
    events: MutableSharedFlow<PlayerEvent>,
    event: PlayerEvent
) {
    events.emit(event)
}
