/*
 * Feeds bus events into screen-view handling and builds collectors that store the latest string
 * value and the cached segments on the tracker. Each emission replaces the stored value.
 */
package app.audience

import app.util.Log
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun CdpTracker.screenViewCollect() {
    eventBus.events.collect { handleScreenViewEvent(it) }
}

internal fun CdpTracker.latestValueCollector() =
    FlowCollector<String> { latestValue = it }

internal fun CdpTracker.cachedSegmentsCollector() =
    FlowCollector<List<String>> { segments ->
        Log.d("segments from cache: $segments")
        this.segments = segments
    }
