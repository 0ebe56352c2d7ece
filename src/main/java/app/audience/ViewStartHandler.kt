/*
 * Records and sends an article view start for the relay once minDurationMillis has passed. The
 * view id and start time are taken before the delay, and if the relay cancels the job during the
 * delay, nothing is stored or sent.
 */
package app.audience

import app.util.mergeDeep
import eventrelay.model.ImpressionElement
import kotlinx.coroutines.delay
import kotlinx.serialization.json.JsonObject

internal class ViewStartHandler(
    val relay: ViewEventRelay,
    val assetRef: ImpressionElement?,
    val eventData: JsonObject,
    val eventId: Any,
)
internal suspend fun ViewStartHandler.run() {
    val viewId = relay.metadataProvider.newPrefixedId("")
    val start = FeedLaneItem(relay.clock.now(), viewId, assetRef, null)
    delay(relay.minDurationMillis)
    val requestParams = relay.metadataProvider.buildRequestParams()
    val viewPayload = relay.buildViewPayload(requestParams, viewId, assetRef)
    val metadataPayload = eventData.mergeDeep(viewPayload)
    val testGroupData = requestParams.testGroupData
    /**
     * Stored before sending, with the test group data that endView later reuses.
     */
    relay.viewStarts[eventId] = start.copy(testGroupData = testGroupData)
    relay.relayProvider.sendViewStart(metadataPayload)
}
