/*
 * Turns article relay events into view and impression events for the relay provider. A view start
 * runs as a delayed job, kept in jobsById, that records the start in viewStarts and then sends it.
 * The matching end cancels that job, computes the duration from the record and sends the view end.
 * Impression starts wait in pendingViews until an end or a click flushes them. All three maps are
 * keyed by event id, so a start must arrive before its end to be paired.
 */
package app.audience

import app.activity.lifecycle.LoggingExceptionHandler
import app.eventrelay.EventRelayProvider
import app.eventrelay.VisitIdProvider
import app.filter.ui.SemanticsSetter
import app.identity.IdentityManager
import logging.AppLogger
import app.util.mergeDeep
import app.util.putNestedLong
import eventrelay.model.EventRelayJson
import eventrelay.model.ImpressionElement
import eventrelay.model.Location2
import eventrelay.model.HtmlPreparedEvent as RelayEvent
import eventrelay.model.PreparedEventType
import eventrelay.model.User
import eventrelay.model.ViewEvent
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.datetime.Clock
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import kotlin.time.Duration

internal class ViewEventRelay(
    val metadataProvider: IdentityManager,
    val relayProvider: EventRelayProvider,
    val visitIdProvider: VisitIdProvider,
    private val maxAgeMillis: Duration,
    val minDurationMillis: Long,
    val scope: CoroutineScope,
) {
    /**
     * Sent as the source of every event built by buildEvent.
     */
    private val sourceName = "al"
    val clock = Clock.System
    /**
     * Handed to each article view start job as its asset view reference.
     */
    var assetRef: ImpressionElement? = null
    /**
     * Holds view starts that ViewStartHandler stores after its delay; endView takes them out.
     */
    val viewStarts = mutableMapOf<Any, FeedLaneItem>()
    /**
     * Holds impression starts until their end or click, each with the test group data read when it
     * was stored.
     */
    private val pendingViews = mutableMapOf<Any, RelayEvent>()
    /**
     * Holds the delayed view start jobs, which endView cancels so that a view ending before the
     * minimum duration sends no start.
     */
    val jobsById = mutableMapOf<Any, Job>()

    val throttle = LoggingExceptionHandler(
        CoroutineExceptionHandler, 18
    )

    /**
     * Wraps the payload as a one-element list, together with the visit id, client info, user
     * settings and request params whose test group data is replaced by the given value.
     */
    public suspend fun buildEvent(payload: JsonObject, testGroupData: String?): ViewEvent {
        val visitId = visitIdProvider.get()
        val clientInfo = metadataProvider.createClientInfo()
        val requestParams = metadataProvider.buildRequestParams()
            .copy(testGroupData = testGroupData)
        val settings = metadataProvider.loadUserSettings()
        val metadataPayload = listOf(payload)
        return ViewEvent(
            null,
            sourceName,
            visitId,
            clientInfo,
            requestParams,
            settings,
            metadataPayload,
        )
    }

    /**
     * Builds the view payload with the start's test group data and writes the duration under
     * viewEnd.viewDuration in whole milliseconds, so 2.5 seconds becomes 2500.
     */
    public suspend fun addViewDuration(
        ms: Duration,
        viewId: String,
        assetRef: ImpressionElement?,
        testGroupData: String?,
    ): JsonObject {
        val requestParams = metadataProvider.buildRequestParams()
            .copy(testGroupData = testGroupData)
        val metadataPayload = buildViewPayload(requestParams, viewId, assetRef)
        return metadataPayload.putNestedLong(
            arrayOf(
                "viewEnd",
                "viewDuration",
            ),
            ms.inWholeMilliseconds,
        )
    }

    public suspend fun endView(event: RelayEvent) {
        jobsById[event.id]?.cancel()
        // If no start was recorded, including when the job cancelled just above was still in its
        // delay, the end is logged and not sent.
        val viewStart = viewStarts.remove(event.id)
            ?: run {
                AppLogger.instance.log("%s", "No view start sent before view end (event.id: ${event.id}")
                return
            }
        val eventData = event.eventData
        // The start time was taken before the handler's delay, so the duration includes the delay.
        val ms = event.timestamp - viewStart.start
        val durationPayload = addViewDuration(ms, viewStart.viewInstanceId, viewStart.fromImpression, viewStart.testGroupData)
        val metadataPayload = eventData.mergeDeep(durationPayload)
        relayProvider.sendViewEnd(metadataPayload)
    }

    public suspend fun flushView(event: RelayEvent, includeExcluded: Boolean) {
        // The entry is removed even when it is dropped below, so a later click with the same id
        // sends nothing.
        val pendingView = pendingViews.remove(event.id) ?: return
        // Measured from the impression's start: with a one-second maxAgeMillis, a 400 ms
        // impression is dropped at its end but sent at a click.
        val diff = event.timestamp - pendingView.timestamp
        // Shorter views are only sent when explicitly requested
        if (diff < maxAgeMillis) {
            if (!includeExcluded) return
        }
        // The end event's data is sent with the test group data captured at the start.
        val viewEvent = buildEvent(event.eventData, pendingView.userTestGroupData)
        relayProvider.sendEvent(viewEvent)
    }

    public suspend fun storeEvent(event: RelayEvent) {
        val testGroupData = metadataProvider.buildRequestParams().testGroupData
        // A second start with the same id replaces the pending one.
        pendingViews[event.id] = event.copy(userTestGroupData = testGroupData)
    }

    /**
     * Hands one of the article's relay events to its step: an asset view's start is recorded
     * after the minimum duration (a job an earlier end cancels), its end sends the view end; an
     * impression is stored at its start and sent at its end, or at a click however short it was.
     */
    public suspend fun handleJSEvent(event: RelayEvent) {
        when (event.type) {
            PreparedEventType.ArticleViewStart ->
                jobsById[event.id] = scope.launch(throttle) {
                    ViewStartHandler(this@ViewEventRelay, assetRef, event.eventData, event.id).run()
                }
            PreparedEventType.ArticleViewEnd -> endView(event)
            PreparedEventType.ImpressionStart -> storeEvent(event)
            PreparedEventType.ImpressionEnd -> flushView(event, false)
            PreparedEventType.ImpressionClick -> flushView(event, true)
        }
    }

    /**
     * Runs in the scope's context; ViewStartHandler and addViewDuration both build their view
     * payloads here.
     */
    suspend fun buildViewPayload(
        user: User,
        viewId: String,
        assetRef: ImpressionElement?,
    ): JsonObject = withContext(scope.coroutineContext) {
        buildJsonObject {
            // The asset view's core: the user's request params, the device, the source and the visit.
            put("core", buildJsonObject { UserDeviceWriter(this, user, this@ViewEventRelay).writeUserAndDevice() })
            putJsonObject("view", SemanticsSetter(viewId, 4))
            // A view start without an impression has no asset view part.
            assetRef?.let { put("assetView", EventRelayJson.json.encodeToJsonElement(ImpressionElement.serializer(), it)) }

            // The location is only added when one is known
            metadataProvider.loadUserSettings()?.let { loc ->
                put("location", EventRelayJson.json.encodeToJsonElement(Location2.serializer(), loc))
            }
        }
    }
}
