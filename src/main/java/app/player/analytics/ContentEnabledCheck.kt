/*
 * Reads the player's playWhenReady flag on the tracker's main dispatcher, so that heartbeat ticks
 * pass only while playback is requested.
 */
package app.player.analytics

import androidx.media3.common.Player
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

/**
 * Checks the player on the tracker's main dispatcher.
 */
class ContentEnabledCheck(
    private val tracker: PlayerAnalyticsTracker,
    private val player: Player
) : suspend (CoroutineScope) -> Boolean
{
    override suspend fun invoke(scope: CoroutineScope): Boolean = withContext(tracker.mainDispatcher) {
        return@withContext player.playWhenReady
    }
}
