/*
 * Compares each document's new feed and loading state with the state recorded on its previous
 * call, and turns transitions into analytics events sent to analyticsSink. When the new state is
 * loadable after an unloaded, refreshing or unloadable one, it reports a view start from the
 * feed's event relay metadata. It also reports a screen view whose kind follows the document
 * subtype. When a loadable state stops being loadable, it reports a view end for the feed recorded
 * earlier. lastScreenKey is set from outside and travels with the next screen view as its source.
 */
package app.feed

import app.article4.EditionScreen
import app.article4.FeedScreen
import app.article4.OtherViewEnd
import app.article4.OtherViewStart
import app.article4.Reducer
import app.article4.ScreenView
import app.article4.SectionScreen
import app.article4.TrackedEvent
import events.EventSource as EventRelayEvent
import feed.model.Document
import feed.model.EditionFeed
import feed.model.NewsFeed
import feed.model.PlainFeed
import feed.model.SectionFeed
import feed.model.UnknownFeed
import logging.AppLogger

class FeedVisibilityTracker(
    val analyticsSink: Reducer,
) {

    /**
     * Becomes the applicationSource of the next Plain, Section or Edition screen view, then resets
     * to null; UnknownFeed documents leave it set.
     */
    var lastScreenKey: String? = null
    /**
     * Keyed by document equality and replaced with a new map on each call rather than changed in
     * place.
     */
    internal var feedStates: Map<Document, TrackedState> = emptyMap()

    fun trackFeedVisibility(
        feedId: Document,
        feed: NewsFeed?,
        loadingState: LoadingState?,
        forceUpdate: Boolean,
    ) {
        val feedType = feedId
        // forceUpdate only becomes the new state's active flag.
        val active = forceUpdate
        // A document seen for the first time is compared against a state with no feed, no loading
        // state and no active flag.
        val previous = feedStates[feedType] ?: TrackedState(
            feed = null,
            loadingState = null,
            active = false,
        )
        val current = TrackedState(
            feed = feed,
            loadingState = loadingState,
            active = active,
        )

        // Either this transition or the one on the next line leads to the same start and
        // screen-view events below.
        val loadedConfigurablePage = (!previous.hasFeed || previous.isRefreshing) && current.isLoadable
        val lostConfigurablePage = !previous.isLoadable && current.isLoadable

        // Nothing is logged without a feed, even when a transition matched; a feed without event
        // relay metadata gets no start event but still gets the screen view below.
        if ((loadedConfigurablePage || lostConfigurablePage) && feed != null) {
            AppLogger.i("Logging feed visible ${feed.title}")
            feed.eventRelayViewMetadata?.let { metadata ->
                analyticsSink.reduce(EventRelayEvent(OtherViewStart(metadata)))
            }
        } else if (previous.isLoadable && !current.isLoadable) {
            // The end event uses the feed stored on the previous call, because the current feed
            // may be null or a different one.
            previous.feed?.let { visibleFeed ->
                AppLogger.i("Logging feed gone ${visibleFeed.title}")
                visibleFeed.eventRelayViewMetadata?.let { metadata ->
                    analyticsSink.reduce(EventRelayEvent(OtherViewEnd(metadata)))
                }
            }
        }

        // Same condition as the start event, checked again, so in the sink the screen view follows
        // the start event.
        if ((loadedConfigurablePage || lostConfigurablePage) && feed != null) {
            AppLogger.i("${feedType.title} feed screen view logged")
            val analytics = feed.analyticsMetadata
            val cdp = feed.cdpMetadata
            // The document subtype picks the screen kind, and each handled branch consumes
            // lastScreenKey.
            when (feedType) {
                is PlainFeed -> {
                    analyticsSink.reduce(
                        TrackedEvent(
                            event = ScreenView(FeedScreen(feedType.title)),
                            analyticsMetadata = analytics,
                            cdpMetadata = cdp,
                            applicationSource = lastScreenKey,
                        ),
                    )
                    lastScreenKey = null
                }
                is SectionFeed -> {
                    analyticsSink.reduce(
                        TrackedEvent(
                            event = ScreenView(SectionScreen(feedType.title)),
                            analyticsMetadata = analytics,
                            cdpMetadata = cdp,
                            applicationSource = lastScreenKey,
                        ),
                    )
                    lastScreenKey = null
                }
                is EditionFeed -> {
                    analyticsSink.reduce(
                        TrackedEvent(
                            event = ScreenView(EditionScreen(feedType.title)),
                            analyticsMetadata = analytics,
                            cdpMetadata = cdp,
                            applicationSource = lastScreenKey,
                        ),
                    )
                    lastScreenKey = null
                }
                is UnknownFeed -> Unit
            }
        }

        // Stored after both event blocks so the comparisons above saw the earlier state; the next
        // call for this document compares against it.
        feedStates = feedStates + (feedType to current)
    }

}
