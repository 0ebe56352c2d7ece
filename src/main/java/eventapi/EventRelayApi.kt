package eventapi

import eventrelay.model.ImpressionBatch
import eventrelay.model.OtherViewEnd
import eventrelay.model.OtherViewStart

/** The event relay API: each call posts one payload to its endpoint. */
interface EventRelayApi {
    suspend fun postEvent(events: ImpressionBatch)
    suspend fun enqueueImpression(event: ImpressionBatch)
    suspend fun postSession(session: OtherViewEnd)
    suspend fun postEventBatch(events: ImpressionBatch)
    suspend fun postUser(user: OtherViewStart)
}
