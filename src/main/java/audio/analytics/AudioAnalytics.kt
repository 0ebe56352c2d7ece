/*
 * Connects an ExoPlayer to analytics tracking. On construction it starts loading a logger
 * specification in the background, and it fetches again whenever refreshEvents emits while none
 * has arrived yet. A SessionListener on the player builds a tracker for each media item from that
 * specification and stores the tracker and its StateListener back on this object. release detaches
 * the current session. Until a specification has loaded, media transitions only log an error.
 */
package audio.analytics

import androidx.media3.exoplayer.ExoPlayer
import app.bridge2.SpecificationSource
import dispatch.AnalyticsEventDispatcher
import app.player.analytics.PlayerAnalyticsTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.retry
import kotlinx.coroutines.launch
import playback.StateListener
import provider.AnalyticsDataProvider
import spec.LoggerSpecification

class AudioAnalytics(
    internal val specificationSource: SpecificationSource,
    internal val analyticsDataProvider: AnalyticsDataProvider,
    refreshEvents: Flow<*>,
    internal val player: ExoPlayer,
    internal val logger: AnalyticsEventDispatcher,
) {

    /** Tracker of the current media item */
    internal var session: PlayerAnalyticsTracker? = null

    internal var stateListener: StateListener? = null

    /**
     * Specification fetched from [specificationSource].
     * null = not yet available.
     */
    internal var specification: LoggerSpecification? = null

    private val job = SupervisorJob()

    internal val playerListener: SessionListener

    init {
        // The supervisor job keeps a failure in the initial load from cancelling refresh
        // collection, and the reverse.
        val scope = CoroutineScope(job + Dispatchers.IO)
        // The initial load runs once. Any later attempt comes only from refreshEvents.
        scope.launch {
            SpecificationLoader(this@AudioAnalytics).load()
        }
        // Reloads the specification while it is missing
        refreshEvents
            .filter { specification == null }
            .onEach { SpecificationFetcher(this@AudioAnalytics).fetch() }
            .retry { error -> ErrorRetryDelay().retryAfter(error) }
            .launchIn(scope)
        // The listener is added after loading has only been launched, so an early media transition
        // can still find specification null.
        playerListener = SessionListener(this)
        player.addListener(playerListener)
    }

    /**
     * SessionListener calls this before every new session so that the old tracker stops before new
     * listeners are added.
     */
    fun release() {
        session?.release(player)
        session = null
        stateListener?.let { player.removeAnalyticsListener(it) }
    }
}
