/*
 * Collects the bridge's event flow with a kind 0 LocationEventCollector, so player events reach
 * the callbacks held in the given states.
 */
package app.miniplayer

import app.solratix.InkWebViewBridge
import coroutines.CoroutineScope
import runtime.MutableState
import runtime.State

/**
 * Forwards the bridge's events to the player callbacks held in the given states.
 */
class PlayerEventCollectJob(
    bridge: InkWebViewBridge,
    onMinimize: MutableState<*>,
    onExpand: MutableState<*>,
    onClose: MutableState<*>,
    onMediaEvent: MutableState<*>,
) : suspend (CoroutineScope) -> Unit {
    val bridge: InkWebViewBridge = bridge
    val onMinimize: State<*> = onMinimize
    val onExpand: State<*> = onExpand
    val onClose: State<*> = onClose
    val onMediaEvent: State<*> = onMediaEvent

    override suspend fun invoke(scope: CoroutineScope) {
        val bridge = this.bridge
        val events = bridge.events
        val onClose = this.onClose
        val onMediaEvent = this.onMediaEvent
        val onMinimize = this.onMinimize
        val onExpand = this.onExpand
        // By argument order, onMinimize lands in context, onExpand in provider and onClose in
        // handler. Kind 0 calls these for ordinals 7, 8 and 5.
        val collector = LocationEventCollector(bridge, onMinimize, onExpand, onClose, onMediaEvent, 0)
        events.collect(collector)
    }
}
