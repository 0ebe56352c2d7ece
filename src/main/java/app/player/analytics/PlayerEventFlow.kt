package app.player.analytics

import androidx.media3.common.Player
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import state.PlayerEvent

/**
 * Step of the heartbeat pipeline that forwards to [downstream].
 * Mode 0 and 1 only forward a value while a check on the [player] passes,
 * any other mode sends a heartbeat event and then forwards [Unit].
 */
class PlayerEventFlowCollector(
    val downstream: FlowCollector<Any?>,
    val tracker: PlayerAnalyticsTracker,
    val player: Player,
    val mode: Int
) : FlowCollector<Any?>
{
    /**
     * Every mode reads player state through the tracker's main dispatcher, so emit suspends until
     * the main thread is free.
     */
    override suspend fun emit(value: Any?)
    {
        when (mode)
        {
            0 ->
                if (withContext(tracker.mainDispatcher, block = ContentEnabledCheck(tracker, player)))
                    downstream.emit(value)
            1 ->
                if (withContext(tracker.mainDispatcher) { player.isPlaying })
                    downstream.emit(value)
            else ->
            {
                // Player state can only be read on the main dispatcher
                val (positionMs, isPlaying) = withContext(tracker.mainDispatcher) {
                    player.currentPosition to player.isPlaying
                }
                // Position and playing state come from one main-dispatcher read, so the heartbeat
                // reports a consistent pair.
                val urls = tracker.eventFactory.createHeartbeatUrls(
                    PlayerEvent.HEARTBEAT,
                    emptyMap(),
                    isPlaying,
                    positionMs
                )
                tracker.sendAnalyticsEvents(urls)
                // Downstream always receives Unit here, whatever value arrived.
                downstream.emit(Unit)
            }
        }
    }
}
