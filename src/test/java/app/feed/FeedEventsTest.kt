/*
 * Checks, without any UI, how pager page changes and per-page callbacks turn into feed events. A
 * FeedItemCollector built over two feeds, a handler state and a start index of 0 is fed page
 * indices, and the events recorded through the handler are compared in order. An EventCallback for
 * the sport feed is then invoked with three case numbers, and each call must deliver one action
 * for that feed.
 */
package app.feed

import androidx.compose.runtime.State
import feed.model.Document
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class FeedEventsTest {
    /**
     * A minimal Document whose slug and title are its path. As a plain class it keeps identity
     * equality, so the expected events must hold these very instances.
     */
    private class Feed(override val path: String) : Document {
        override fun withPath(path: String): Document = Feed(path)
        override fun withTitle(title: String): Document = this
        override val slug: String get() = path
        override val subtitle: String = ""
        override val author: String = ""
        override val isPremium: Boolean = false
        override val title: String get() = path
    }

    @Test
    fun pagerPageSelectsItsFeedAndAnIndexBeyondTheTabsSendsNothing() = runBlocking {
        val front = Feed("/")
        val sport = Feed("/sport")
        val events = mutableListOf<Any?>()
        // The collector takes its callback wrapped in a Compose State; here the callback only
        // records what it is sent.
        val handler = object : State<(Any?) -> Unit> {
            override val value: (Any?) -> Unit = { events += it }
        }
        // The cast lets the test emit plain Ints as page indices whatever element type the
        // collector declares.
        @Suppress("UNCHECKED_CAST")
        val collector = FeedItemCollector(persistentListOf(front, sport), handler, 0) as FlowCollector<Any?>

        collector.emit(1)
        // With only two tabs, index 2 has no feed and must add nothing. Index 0, which follows it,
        // selects the front feed again.
        collector.emit(2)
        collector.emit(0)

        assertEquals(listOf(SelectedFeedChanged(sport), SelectedFeedChanged(front)), events)
    }

    @Test
    fun pageCallbacksSendRefreshLoadMoreAndRetryForTheirOwnFeed() {
        val sport = Feed("/sport")
        val events = mutableListOf<Any?>()
        // In order, cases 0, 1 and 3 must give refresh, load-more and retry, each naming the sport
        // feed it was built with.
        listOf(0, 1, 3).forEach { case -> EventCallback({ events += it }, sport, case).invoke() }

        assertEquals(listOf(RefreshAction(sport), LoadMore(sport), RetryAction(sport)), events)
    }
}
