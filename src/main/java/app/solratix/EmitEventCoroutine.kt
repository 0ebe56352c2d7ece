/*
 * Sends one event into the channel, suspending while the channel is full.
 */
package app.solratix

import app.events.PlayerEvent
import kotlinx.coroutines.channels.SendChannel

internal suspend fun emitEventCoroutine(
    eventChannel: SendChannel<PlayerEvent>,
    event: PlayerEvent
) {
    eventChannel.send(event)
}
