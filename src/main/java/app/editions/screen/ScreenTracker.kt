package app.editions.screen

import app.article4.ArticleTab
import app.article4.DiscoverTab
import app.article4.Reducer
import app.article4.ScreenView
import app.article4.SectionScreen
import app.article4.TrackedEvent
import app.events.ArticleMetadata
import app.events.AssetEventType
import app.serial.MetadataHolder
import assets.toAssetType
import eventrelay.model.EventRecord
import eventrelay.model.EventType
import feed.model.FindFeed
import feed.model.PanelData
import jsonutils.putNested
import jsonutils.putNestedLong
import kotlinx.serialization.json.JsonPrimitive
import loading.LoadState
import loading.ScreenState
import logging.L
import tracking.ArticleScreenTracker
import java.util.UUID

/**
 * Reports screen visibility per keyed state. The constructor chosen sets kind (0 edition feed, 1
 * find feed, 2 article) and target, which onVisible and onGone cast to Reducer or
 * ArticleScreenTracker.
 */
class ScreenTracker(private var screenName: String?) {

    private val defaultState = ScreenState(null, LoadState.Pending, false)
    private val states = LinkedHashMap<String, ScreenState>()
    private var active = true

    private var kind = 0
    private lateinit var target: Any

    constructor(eventTracker: Reducer, screenName: String?) : this(screenName) {
        kind = 0
        target = eventTracker
    }

    constructor(eventTracker: Reducer) : this(null) {
        kind = 1
        target = eventTracker
    }

    constructor(screenName: String?, articleTracker: ArticleScreenTracker) : this(screenName) {
        kind = 2
        target = articleTracker
    }

    fun updateState(key: String, value: Any?, loadingState: LoadState, active: Boolean) {
        val oldState = states.getOrDefault(key, defaultState)
        // The tracker-wide active flag overrides the caller's flag, so nothing counts as visible
        // while the tracker is inactive.
        val state = ScreenState(value, loadingState, active && this.active)

        // A loaded state is reported as visible unless the previous one was visible and not pinned
        val nowVisible = !(oldState.visible && !oldState.pinned) && state.loaded
        // Going from not loaded to loaded fires onVisible even when the old state was visible and
        // not pinned.
        val becameLoaded = !oldState.loaded && state.loaded
        val oldValue = oldState.value
        // A null value never fires onVisible. The old value is reported gone only when loading is
        // lost, not when visibility alone drops.
        if (!nowVisible && !becameLoaded || value == null) {
            if (oldState.loaded && !state.loaded && oldValue != null) {
                onGone(oldValue)
            }
        } else {
            // A pinned, loaded old value is closed before the new one opens, so its impressions
            // and view end before the new view starts.
            if (oldState.pinned && oldState.loaded && oldValue != null) {
                onGone(oldValue)
            }
            onVisible(value)
            // screenName is sent with the first visible event only. Later events go out with null.
            screenName = null
        }

        // The stored state is written after the callbacks, so it is always compared against the
        // previous entry.
        states[key] = state
    }

    /**
     * Every stored key is re-evaluated with its own values, so only the changed active flag can
     * alter visibility.
     */
    fun setActive(active: Boolean) {
        this.active = active

        for ((key, oldState) in states) {
            updateState(key, oldState.value, oldState.loadingState, oldState.active)
        }
    }

    fun onGone(data: Any) {
        when (kind) {
            0 -> {
                val feed = data as PanelData
                L.d { "Edition product feed gone ${feed.firstEditionId()}" }
            }

            1 -> {
                data as FindFeed
                L.d { "Find screen is gone" }
            }

            else -> {
                val metadata = data as ArticleMetadata
                L.d { "Article gone: ${metadata.sharingMetadata?.articleId} ${metadata.eventRelayMetadata}" }
                val tracker = (target as ArticleScreenTracker).trackerFor(metadata)
                // A copy is iterated because endImpression may change activeImpressions.
                tracker.activeImpressions.values.toList().forEach { event ->
                    val eventKey = event.eventKey
                    // Every active impression must be an ImpressionStart. Any other type throws.
                    require(event.type == EventType.ImpressionStart)
                    val now = tracker.clock.now()
                    // Whole milliseconds since the start. For example, a start at 10.000 s ending
                    // at 12.345 s gives 2345.
                    val timeOnScreen = (now - event.timestamp).inWholeMilliseconds
                    tracker.endImpression(
                        eventKey,
                        event.extras
                            .putNestedLong(arrayOf("deviceTime"), now.epochSeconds)
                            .putNestedLong(arrayOf("timeOnScreen"), timeOnScreen)
                    )
                }

                val lastEvent = tracker.lastArticleEvent
                if (lastEvent != null) {
                    // The last article event must be a view start, so the end reuses its eventKey
                    // and extras.
                    require(lastEvent.type == EventType.ArticleViewStart)
                    val duration = (tracker.clock.now() - lastEvent.timestamp).inWholeMilliseconds
                    tracker.sendEvent(
                        EventRecord(
                            EventType.ArticleViewEnd, lastEvent.eventKey,
                            lastEvent.extras.putNestedLong(arrayOf("viewEnd", "viewDuration"), duration),
                            tracker.clock.now(), null
                        )
                    )
                }

                // Both are cleared after the end events are sent, so a repeated onGone sends
                // nothing twice.
                tracker.activeImpressions.clear()
                tracker.lastArticleEvent = null
            }
        }
    }

    fun onVisible(data: Any) {
        when (kind) {
            0 -> {
                val feed = data as PanelData
                L.d { "Edition product feed visible ${feed.firstEditionId()}" }
                (target as Reducer).reduce(
                    TrackedEvent(
                        ScreenView(SectionScreen(feed.firstEditionId() ?: "")),
                        feed.analyticsMetadata, feed.cdpMetadata, screenName
                    )
                )
            }

            1 -> {
                val metadata = data as FindFeed
                val analytics = metadata.analyticsMetadata
                val cdp = metadata.cdpMetadata

                // The find screen is tracked only when both metadata maps are present.
                if (analytics == null || cdp == null) {
                    L.d { "Not tracking without metadata" }
                } else {
                    L.d { "Find screen is visible" }
                    (target as Reducer).reduce(
                        TrackedEvent(
                            ScreenView(DiscoverTab),
                            analytics, cdp
                        )
                    )
                }
            }

            else -> {
                val metadata = data as ArticleMetadata
                val sharingId = metadata.sharingMetadata?.articleId
                val eventRelayMetadata = metadata.eventRelayMetadata
                L.d { "Article visible: $sharingId $eventRelayMetadata" }

                val screenMeta = screenName
                val articleTracker = target as ArticleScreenTracker

                // An article marked as resumed is removed and skips one ScreenView. The asset view
                // below is still tracked.
                if (articleTracker.resumedArticles.remove(metadata)) {
                    L.d { "Analytics ScreenView skipped on resume $sharingId" }
                } else {
                    articleTracker.reducer.reduce(
                        TrackedEvent(
                            ScreenView(ArticleTab),
                            MetadataHolder(metadata.analyticsMetadata ?: mapOf()),
                            MetadataHolder(metadata.cdpMetadata ?: mapOf()),
                            screenMeta
                        )
                    )
                }

                if (eventRelayMetadata != null) {
                    // Without asset metadata, hasAccessToAsset is reported as false.
                    val hasAccessToAsset = metadata.assetMetadata?.let {
                        articleTracker.accessChecker.hasAccess(it.assetType.toAssetType(), it.uuid)
                    } ?: false

                    val assetExtras = eventRelayMetadata.putNested(
                        *arrayOf("asset", "hasAccessToAsset"),
                        value = JsonPrimitive(hasAccessToAsset)
                    )

                    articleTracker.trackerFor(metadata).trackEvent(
                        AssetEventType.AssetViewStart, UUID.randomUUID().leastSignificantBits,
                        assetExtras,
                    )
                }
            }
        }
    }

    companion object {
        /**
         * The id of the first item, or null when the feed or its items are null or empty.
         */
        fun PanelData?.firstEditionId(): String? = this?.items?.firstOrNull()?.id
    }
}
