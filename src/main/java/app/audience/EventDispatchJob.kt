/*
 * Routes one action from the event source to the matching AssetViewTracker method, chosen by the
 * action's runtime type: impression start, click and end, other-view start and end, and
 * HtmlEventRelayEvent each have their own branch, and any other action is only logged.
 */
package app.audience

import app.article4.HtmlEventRelayEvent
import app.article4.ImpressionClick as ImpressionClickEvent
import app.article4.ImpressionEnd as ImpressionEndEvent
import app.article4.ImpressionStart as ImpressionStartEvent
import app.article4.OtherViewEnd
import app.article4.OtherViewStart
import events.EventSource
import logging.AppLogger

internal class EventDispatchJob(
    private val eventSource: EventSource,
    private val tracker: AssetViewTracker
) {
    suspend fun run() {
        // Each run call reads the action property once and dispatches just that value.
        when (val event = eventSource.action) {
            is ImpressionStartEvent ->
                tracker.storePendingView(event)
            is ImpressionClickEvent ->
                tracker.onImpressionClick(event)
            is ImpressionEndEvent ->
                tracker.publishPendingView(event)
            is OtherViewStart ->
                tracker.startViewJob(event.metadata)
            is OtherViewEnd ->
                tracker.onOtherViewEnd(event.metadata)
            is HtmlEventRelayEvent ->
                with(tracker.eventContext) {
                    // handleJSEvent is called with the tracker's eventContext as its receiver, so
                    // it runs in that context's scope.
                    handleJSEvent(event.eventData)
                }
            else ->
                AppLogger.log("%s", "Ignoring ${event}")
        }
    }
}
