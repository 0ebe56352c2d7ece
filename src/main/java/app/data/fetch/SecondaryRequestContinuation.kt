/*
 * Defers a lane-data fetch for a LaneDataWorker; invoke reads the holder's service only when
 * called and returns fetchLaneData's result.
 */
package app.data.fetch

import app.data.holder.FetchServiceHolder
import app.data.service.FetchService
import app.model.subscription.LaneDataWorker

class SecondaryRequestContinuation(
    val owner: FetchServiceHolder,
    val request: LaneDataWorker,
) {
    suspend fun invoke(): Result<Any?> {
        // If the holder's service is not a FetchService, this cast throws ClassCastException.
        return (owner.service as FetchService).fetchLaneData(request)
    }
}
