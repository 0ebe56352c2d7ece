package app.editions.screen

import app.article4.ArticleTab
import app.article4.ScreenView
import app.article4.TrackedEvent
import app.events.ArticleMetadata
import app.serial.MetadataHolder
import app.util.putNested
import app.util.putNestedLong
import eventrelay.model.HtmlPreparedEvent
import eventrelay.model.PreparedEventType
import feed.mapper.FeedMappers
import kotlinx.serialization.json.JsonPrimitive
import logging.LogTag as L
import tracking.ArticleScreenTracker
import java.util.UUID

/**
 * The article's screen tracker (kind 2 of the merged ScreenTracker): an article's metadata is
 * reported visible (a screen view, unless the article was resumed, and an asset view start) and
 * gone (its open impressions and its view end) through [articleTracker].
 */
class ArticleVisibilityTracker(
    screenName: String?,
    private val articleTracker: ArticleScreenTracker,
) : ScreenTracker(screenName) {

    override fun onGone(data: Any) {
        val metadata = data as ArticleMetadata
        L.d { "Article gone: ${metadata.assetMetadata?.assetId} ${metadata.eventRelayMetadata}" }
        val tracker = articleTracker.trackerFor(metadata)
        // A copy is iterated because endImpression may change activeImpressions.
        tracker.activeImpressions.values.toList().forEach { event ->
            val eventKey = event.id
            // Every active impression must be an ImpressionStart. Any other type throws.
            require(event.type == PreparedEventType.ImpressionStart)
            val now = tracker.clock.now()
            // Whole milliseconds since the start. For example, a start at 10.000 s ending
            // at 12.345 s gives 2345.
            val timeOnScreen = (now - event.timestamp).inWholeMilliseconds
            tracker.endImpression(
                eventKey,
                event.eventData
                    .putNestedLong(arrayOf("deviceTime"), now.epochSeconds)
                    .putNestedLong(arrayOf("timeOnScreen"), timeOnScreen)
            )
        }

        val lastEvent = tracker.lastArticleEvent
        if (lastEvent != null) {
            // The last article event must be a view start, so the end reuses its eventKey
            // and extras.
            require(lastEvent.type == PreparedEventType.AssetViewStart)
            val duration = (tracker.clock.now() - lastEvent.timestamp).inWholeMilliseconds
            tracker.sendEvent(
                HtmlPreparedEvent(
                    PreparedEventType.AssetViewEnd, lastEvent.id,
                    lastEvent.eventData.putNestedLong(arrayOf("viewEnd", "viewDuration"), duration),
                    tracker.clock.now(), null
                )
            )
        }

        // Both are cleared after the end events are sent, so a repeated onGone sends
        // nothing twice.
        tracker.activeImpressions.clear()
        tracker.lastArticleEvent = null
    }

    override fun onVisible(data: Any) {
        val metadata = data as ArticleMetadata
        val sharingId = metadata.assetMetadata?.assetId
        val eventRelayMetadata = metadata.eventRelayMetadata
        L.d { "Article visible: $sharingId $eventRelayMetadata" }

        val screenMeta = screenName

        // An article marked as resumed is removed and skips one ScreenView. The asset view
        // below is still tracked.
        if (articleTracker.resumedArticles.remove(metadata)) {
            L.d { "Analytics ScreenView skipped on resume $sharingId" }
        } else {
            articleTracker.reducer.reduce(
                TrackedEvent(
                    ScreenView(ArticleTab.ARTICLE),
                    MetadataHolder(metadata.analyticsMetadata ?: mapOf()),
                    MetadataHolder(metadata.cdpMetadata ?: mapOf()),
                    screenMeta
                )
            )
        }

        if (eventRelayMetadata != null) {
            // Without asset metadata, hasAccessToAsset is reported as false.
            val hasAccessToAsset = metadata.assetMetadata?.let {
                articleTracker.accessChecker.hasAccess(FeedMappers.paidTypeOf(it.paidType), it.assetId)
            } ?: false

            val assetExtras = eventRelayMetadata.putNested(
                arrayOf("asset", "hasAccessToAsset"),
                value = JsonPrimitive(hasAccessToAsset)
            )

            articleTracker.trackerFor(metadata).trackEvent(
                PreparedEventType.AssetViewStart, UUID.randomUUID().leastSignificantBits,
                assetExtras,
            )
        }
    }
}
