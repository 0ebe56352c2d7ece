/*
 * Checks which analytics events FeedVisibilityTracker sends, through its callback, for one section
 * feed across a series of calls. The feed carries event-relay metadata, so start and end events
 * name that metadata. The test asserts the exact action sequence for a pending call followed by
 * three loaded calls: forced, not forced, then forced again. It also asserts which source each
 * screen view carries.
 */
package app.feed

import app.article4.OtherViewEnd
import app.article4.OtherViewStart
import app.article4.ScreenView
import app.article4.SectionScreen
import app.collections.ItemList
import eventrelay.model.OtherViewMetadata
import events.EventSource
import feed.model.NewsFeed
import feed.model.SectionFeed
import feed.model.SwipeableContent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FeedVisibilityTrackerTest {
    @Test
    fun aFeedShownLogsItsViewStartAndScreenViewAndItsEndWhenHiddenAndItsScreenKeyOnce() {
        val events = mutableListOf<EventSource>()
        // Every EventSource the tracker sends is recorded, keeping both its action and its source.
        val tracker = FeedVisibilityTracker { events += it }
        val section = SectionFeed("https://x/sport", "/sport", "Sport", null, null, false)
        val metadata = OtherViewMetadata(7, "https://x/sport")
        val feed = NewsFeed(
            title = "Sport", items = ItemList(), analyticsMetadata = null, cdpMetadata = null,
            eventRelayViewMetadata = metadata, swipeableContent = SwipeableContent(),
        )

        // Set before any call. The pending call leaves it in place, since the first screen view
        // still carries "push".
        tracker.lastScreenKey = "push"
        // While the feed is still pending, no event at all may be sent, even when the update is
        // forced.
        tracker.trackFeedVisibility(section, feed, LoadingState.Pending, forceUpdate = true)
        assertEquals(emptyList<Any>(), events.map { it.action })

        tracker.trackFeedVisibility(section, feed, LoadingState.Loaded, forceUpdate = true)
        // This unforced call is what the expected sequence pairs with OtherViewEnd. The next
        // forced call must start the view again and log a new screen view.
        tracker.trackFeedVisibility(section, feed, LoadingState.Loaded, forceUpdate = false)
        tracker.trackFeedVisibility(section, feed, LoadingState.Loaded, forceUpdate = true)

        assertEquals(
            listOf(OtherViewStart(metadata), ScreenView(SectionScreen("Sport")), OtherViewEnd(metadata), OtherViewStart(metadata),
                ScreenView(SectionScreen("Sport"))),
            events.map { it.action },
        )
        // The screen key that opened the feed goes with its first screen view only.
        assertEquals(listOf("push", null), events.filter { it.action is ScreenView }.map { it.source })
    }
}
