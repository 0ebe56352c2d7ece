/*
 * Measures how long impressions and other views last and sends them to the event relay. Impression
 * starts are stored by id in pendingViews with their start time and test-group data. A click flags
 * the entry, and the matching end removes it, drops it if it is shorter than minViewDuration and
 * unclicked, and otherwise enqueues a one-impression batch. Other views take a separate path:
 * startViewJob launches a job that records an OtherView per node id, and onOtherViewEnd cancels
 * that job, takes the stored start and posts an OtherViewEnd with the elapsed milliseconds. These
 * maps are plain mutable maps, used both by suspend calls and by launched coroutines.
 */
package app.audience

import app.coroutines.AppScope
import app.config.AppVariant
import events.EventSource
import app.identity.IdentityManager
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import eventrelay.model.ImpressionBatch as AssetViewEvent
import eventrelay.model.Core as ViewContext
import eventrelay.model.Impression
import eventrelay.model.ImpressionElement
import eventrelay.model.OtherViewEnd
import eventrelay.model.OtherViewMetadata
import eventrelay.model.OtherViewStart
import eventrelay.model.View as ViewTarget
import eventrelay.model.ViewEnd as ViewDuration
import eventapi.ImpressionBatcher as EventRelayProvider
import app.eventrelay.VisitIdProvider
import app.article4.ImpressionEnd as ImpressionEndEvent
import app.article4.ImpressionStart as ImpressionStartEvent
import app.article4.ImpressionClick as ImpressionClickEvent
import app.article4.Reducer
import logging.AppLogger

internal class AssetViewTracker(
  scope: AppScope,
  private val eventRelayProvider: EventRelayProvider,
  private val variant: AppVariant,
  private val visitIdProvider: VisitIdProvider,
  private val eventRelayMetadataProvider: IdentityManager,
) : Reducer {
  private val scope: CoroutineScope = scope
  private val clock: Clock.System = Clock.System

  // Ignore any views that are shorter than this
  private val minViewDuration: Duration = 250.milliseconds
  private val viewTimeout: Duration = 5.seconds

  /**
   * Keyed by impressionId; a second start for the same id replaces the entry and clears its click
   * flag.
   */
  private val pendingViews = mutableMapOf<String, ImpressionStartData>()

  // Others
  private val pendingViewEnds = mutableMapOf<Long, OtherView>()
  private val viewJobs = mutableMapOf<Long, Job>()
  /**
   * Discards every exception from coroutines launched with it, so a failing dispatch or start job
   * ends without surfacing an error.
   */
  private val exceptionHandler = CoroutineExceptionHandler { _, _ -> }
  internal val eventContext: ViewEventRelay = ViewEventRelay(
    eventRelayMetadataProvider,
    eventRelayProvider,
    visitIdProvider,
    minViewDuration,
    viewTimeout.inWholeMilliseconds,
    scope,
  )

  public suspend fun storePendingView(event: ImpressionStartEvent) {
    val startTime = clock.now()
    val requestParams = eventRelayMetadataProvider.buildRequestParams()
    pendingViews[event.impressionId] =
      ImpressionStartData(
        startTime,
        testGroupData = requestParams.testGroupData,
      )
  }

  public suspend fun publishPendingView(event: ImpressionEndEvent) {
    // An end with no stored start (never started, or already published) is ignored; removing the
    // entry first means each stored start is published at most once.
    val startData = pendingViews.remove(event.impressionId) ?: return
    val endTime = clock.now()
    // For example, a start at t and an end at t+200ms give 200ms: the view is dropped unless
    // clicked, and if clicked it is sent with 200 as its duration.
    val viewDuration = endTime - startData.start

    // Ignore views shorter than the minimum duration which haven't been clicked
    if (viewDuration < minViewDuration && !startData.wasClicked) return

    // Only deviceTimeSeconds is taken from this; the batch below calls createClientInfo() again.
    val clientInfo = eventRelayMetadataProvider.createClientInfo()

    val input = event.impressionBuilder

    val element = ImpressionElement(
      input.impressionType,
      input.id,
      input.timestamp,
      input.duration,
      input.downloadUrl,
    )

    // Build the impression with wasClicked and duration set
    val impression = Impression(
      input.contentId,
      event.hasAccessToAsset,
      clientInfo.deviceTimeSeconds,
      input.source,
      element,
      startData.wasClicked,
      viewDuration.inWholeMilliseconds,
      input.campaignId,
    )
    // Current request params, but with the test-group data captured when the view started.
    val requestParams =
      eventRelayMetadataProvider.buildRequestParams().copy(testGroupData = startData.testGroupData)

    val batch = AssetViewEvent(
      null,
      variant.channel.code,
      visitIdProvider.get(),
      eventRelayMetadataProvider.createClientInfo(),
      requestParams,
      eventRelayMetadataProvider.loadUserSettings(),
      listOf(impression),
    )

    eventRelayProvider.enqueueImpression(batch)
  }

  /** A click marks the impression's pending view, which is then published however short it was. */
  public fun onImpressionClick(event: ImpressionClickEvent) {
    pendingViews[event.impressionId]?.wasClicked = true
  }

  private data class ImpressionStartData(
    val start: Instant,
    val testGroupData: String?,
  ) {
    /** Set by a click on the impression (onImpressionClick). */
    var wasClicked = false
  }

  /**
   * Returns at once; each EventSource is handled in its own coroutine on the tracker's scope.
   */
  override fun reduce(data: EventSource) {
    scope.launch(exceptionHandler) {
      EventDispatchJob(data, this@AssetViewTracker).run()
    }
  }

  // OTHERS

  data class OtherView(
    val data: OtherViewStart,
    val startTime: Instant,
  )

  public suspend fun onOtherViewEnd(event: OtherViewMetadata) {
    /**
     * Cancelling a job that has not run yet means no start was stored, so the log branch below is
     * taken.
     */
    viewJobs[event.nodeId]?.cancel()
    pendingViewEnds.remove(event.nodeId)?.let { pendingView ->
      publishViewEvent(pendingView.data, pendingView.startTime)
    } ?: AppLogger.log("%s", "Calling other-view-end but metadata does not match the current view")
  }

  public suspend fun startViewJob(event: OtherViewMetadata) {
    // The guard lasts only while the job is in viewJobs; the job removes itself on completion, so
    // a later call for the same node records a new start over the old one.
    if (viewJobs.containsKey(event.nodeId)) return

    val view =
      ViewTarget(eventRelayMetadataProvider.newPrefixedId(""), event.url)
    val brand = variant.channel.code
    val requestId = eventRelayMetadataProvider.newPrefixedId("")
    val user = eventRelayMetadataProvider.buildRequestParams()
    val device = eventRelayMetadataProvider.createClientInfo()
    val core = ViewContext(
      brand,
      "other",
      visitIdProvider.get(),
      requestId,
      event.nodeId,
      user,
      device,
    )

    val startEvent =
      OtherViewStart(core, view, eventRelayMetadataProvider.loadUserSettings())

    val nodeId = event.nodeId
    // The start time is read when this coroutine runs, not when startViewJob is called.
    val job = scope.launch(exceptionHandler) {
      // Remember when the view started so its end can be published
      pendingViewEnds[nodeId] = OtherView(startEvent, clock.now())
    }
    viewJobs[nodeId] = job
    // Runs on normal completion and on cancellation alike, so a finished or cancelled job does not
    // linger in viewJobs.
    job.invokeOnCompletion { viewJobs.remove(nodeId) }
  }

  public suspend fun publishViewEvent(
    viewStart: OtherViewStart,
    start: Instant,
  ) {
    val endTime = clock.now()
    // Measured from the start recorded by startViewJob to now; the core keeps its original visit
    // and request ids.
    val viewDuration = endTime - start

    val device = eventRelayMetadataProvider.createClientInfo()

    // Use the current device info for the view
    val core = viewStart.core.copy(device = device)

    val viewEnd = ViewDuration(viewDuration.inWholeMilliseconds)

    val viewEndData = OtherViewEnd(
      core,
      viewStart.view,
      viewEnd,
      eventRelayMetadataProvider.loadUserSettings(),
    )

    eventRelayProvider.postSession(viewEndData)
  }
}
