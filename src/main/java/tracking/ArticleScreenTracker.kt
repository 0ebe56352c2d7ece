package tracking

import app.access.ArticleAccessChecker
import app.article4.HtmlEventRelayEvent
import app.article4.Reducer
import app.events.ArticleMetadata
import eventrelay.model.HtmlPreparedEvent
import eventrelay.model.PreparedEventType
import events.EventSource
import kotlinx.datetime.Clock
import kotlinx.serialization.json.JsonObject

/**
 * The article screen's event-relay tracking: one [ArticleEventRelay] per article's metadata, whose
 * events go to [reducer] as HtmlEventRelayEvents. [resumedArticles] are the articles whose next
 * screen view is skipped (ArticleVisibilityTracker), [accessChecker] gives hasAccessToAsset.
 */
class ArticleScreenTracker(
    val reducer: Reducer,
    val accessChecker: ArticleAccessChecker,
) {
    val resumedArticles = mutableSetOf<ArticleMetadata>()
    private val trackers = mutableMapOf<ArticleMetadata, ArticleEventRelay>()

    fun trackerFor(metadata: ArticleMetadata): ArticleEventRelay =
        trackers.getOrPut(metadata) { ArticleEventRelay(reducer) }

    /** One article's relay events: its open impressions by key and its last asset view start. */
    class ArticleEventRelay(private val reducer: Reducer) {
        val clock: Clock = Clock.System
        val activeImpressions = mutableMapOf<Any, HtmlPreparedEvent>()
        var lastArticleEvent: HtmlPreparedEvent? = null

        /** Sends an event of [type] now; an impression start stays open and a view start is kept until they end. */
        fun trackEvent(type: PreparedEventType, eventKey: Any, extras: JsonObject) {
            val event = HtmlPreparedEvent(type, eventKey, extras, clock.now(), null)
            when (type) {
                PreparedEventType.ImpressionStart -> activeImpressions[eventKey] = event
                PreparedEventType.AssetViewStart -> lastArticleEvent = event
                else -> Unit
            }
            sendEvent(event)
        }

        fun endImpression(eventKey: Any, extras: JsonObject) {
            activeImpressions.remove(eventKey)
            sendEvent(HtmlPreparedEvent(PreparedEventType.ImpressionEnd, eventKey, extras, clock.now(), null))
        }

        fun sendEvent(event: HtmlPreparedEvent) {
            reducer.reduce(EventSource(HtmlEventRelayEvent(event)))
        }
    }
}
