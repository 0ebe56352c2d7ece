package app.feed

import feed.model.Document
import feed.model.EditionFeed
import feed.model.NewsFeed
import feed.model.PlainFeed
import feed.model.SectionFeed
import feed.model.UnknownFeed

/**
 * Turns per-feed state changes into view start/end and screen-view events on analyticsSink. One
 * instance keeps state across calls, so it must be reused for the same feeds.
 */
class FeedVisibilityTracker(
    val analyticsSink: Reducer,
) {

    var lastScreenKey: String? = null
    var feedStates: Map<Document, TrackedState> = emptyMap()

    fun trackFeedVisibility(
        feedType: Document,
        feed: NewsFeed?,
        loadingState: LoadingState?,
        active: Boolean,
    ) {
        val previous = feedStates[feedType] ?: TrackedState(
            feed = null,
            loadingState = null,
            isActive = false,
        )
        val current = TrackedState(
            feed = feed,
            loadingState = loadingState,
            isActive = active,
        )

        // True when a feed first becomes loadable, or becomes loadable again after a refresh. The
        // null-state default means the first call for a feed counts as "no feed yet".
        val loadedConfigurablePage = (!previous.hasFeed || previous.isRefreshing) && current.isLoadable
        // Covers a feed that was not loadable and now is, even when a feed was already held.
        val lostConfigurablePage = !previous.isLoadable && current.isLoadable

        // Start events need the new feed, so a null feed logs nothing even when the flags are set.
        if ((loadedConfigurablePage || lostConfigurablePage) && feed != null) {
            AppLogger.i("Logging feed visible ${feed.title}")
            feed.eventRelayViewMetadata?.let { metadata ->
                analyticsSink.reduce(EventRelayEvent(OtherViewStart(metadata)))
            }
        } else if (previous.isLoadable && !current.isLoadable) {
            // The end event uses the feed that was visible before, because the current one may be
            // null or different.
            previous.feed?.let { visibleFeed ->
                AppLogger.i("Logging feed gone ${visibleFeed.title}")
                visibleFeed.eventRelayViewMetadata?.let { metadata ->
                    analyticsSink.reduce(EventRelayEvent(OtherViewEnd(metadata)))
                }
            }
        }

        // Same condition as the start event, so a screen view is sent together with each view
        // start.
        if ((loadedConfigurablePage || lostConfigurablePage) && feed != null) {
            AppLogger.i("${feedType.title} feed screen view logged")
            val analytics = feed.analyticsMetadata
            val cdp = feed.cdpMetadata
            when (feedType) {
                is PlainFeed -> {
                    // keyToRemove passes the stored screen key along with the event, and the key
                    // is then cleared so the next event does not send it again.
                    analyticsSink.reduce(
                        TrackedEvent(
                            analytics = ScreenView(FeedScreen(feedType.title)),
                            eventRelay = analytics,
                            cdp = cdp,
                            keyToRemove = lastScreenKey,
                        ),
                    )
                    lastScreenKey = null
                }
                is SectionFeed -> {
                    analyticsSink.reduce(
                        TrackedEvent(
                            analytics = ScreenView(SectionScreen(feedType.title)),
                            eventRelay = analytics,
                            cdp = cdp,
                            keyToRemove = lastScreenKey,
                        ),
                    )
                    lastScreenKey = null
                }
                is EditionFeed -> {
                    analyticsSink.reduce(
                        TrackedEvent(
                            analytics = ScreenView(EditionScreen(feedType.title)),
                            eventRelay = analytics,
                            cdp = cdp,
                            keyToRemove = lastScreenKey,
                        ),
                    )
                    lastScreenKey = null
                }
                is UnknownFeed -> Unit
            }
        }

        // Saved last so the next call compares against this call's state; a new map replaces the
        // old one rather than changing it.
        feedStates = feedStates + (feedType to current)
    }

}
