/*
 * Keeps the tracker's segments field in step with the segment list stored under the tracker's
 * storage key, which fetchAndSaveSegments in CdpTracker writes after each successful send.
 */
package app.audience

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import logging.AppLogger
import kotlin.reflect.typeOf

/**
 * Collects segment changes in persistent storage and keeps the latest list in the tracker.
 */
class StoredSegmentsCollector(
    private val tracker: CdpTracker
) {
    /**
     * Null and repeated lists are skipped; an error is logged and ends collection for good.
     */
    suspend operator fun invoke(scope: CoroutineScope) = tracker.storage.dataStore
        .observe<List<String>>(tracker.storage.key, typeOf<List<String>>())
        .filterNotNull()
        .distinctUntilChanged()
        .catch { AppLogger.debug("Error in storedSegments flow.") }
        .collect { storedSegments ->
            tracker.segments = storedSegments
        }
}
