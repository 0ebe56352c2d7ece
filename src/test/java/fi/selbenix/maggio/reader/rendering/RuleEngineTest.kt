/*
 * Each test builds a RuleEngine reading the issue "issue" in a given view mode with given visible
 * pages. It then queues page operations behind a first operation that waits on a latch, releases
 * the latch, and compares the order in which the rest ran. Each operation logs its page index and
 * the first letter of its orientation, such as "13/P", and counts down a shared latch so the test
 * knows when all have run.
 */
package fi.selbenix.maggio.reader.rendering

import fi.selbenix.common.Orientation
import fi.selbenix.maggio.reader.model.Issue
import fi.selbenix.maggio.reader.model.Page
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The order in which the engine runs an issue's queued operations, as the reader's view mode and visible pages set it. */
@RunWith(RobolectricTestRunner::class)
class RuleEngineTest {
    private val issue = Issue(false)
    /**
     * Synchronized, because operations add to it from whatever thread the engine runs them on.
     */
    private val ran: MutableList<String> = Collections.synchronizedList(ArrayList())
    /**
     * Holds the first, blocking operation until every other operation has been queued.
     */
    private val release = CountDownLatch(1)

    private inner class PageOperation(
        private val pageIndex: Int,
        private val intraPriority: Int = 0,
        private val orientation: Orientation = Orientation.PORTRAIT,
        private val done: CountDownLatch? = null,
        private val blocks: Boolean = false,
    ) : Operation() {
        override fun getIssueID() = "issue"
        override fun getIssue() = this@RuleEngineTest.issue
        // Returns a new Page on each call.
        override fun getPage() = Page(null)
        override fun getPageIndex() = pageIndex
        override fun getOrientation() = orientation
        override fun getIntraPagePriority() = intraPriority
        override fun run() {
            // Waits at most five seconds, so a test whose latch is never counted down still ends.
            if (blocks) release.await(5, TimeUnit.SECONDS)
            ran.add("$pageIndex/${orientation.name.first()}")
            done?.countDown()
        }
    }

    /** Queues [operations] behind a running one, so that all are sorted before any of them starts, and returns their run order. */
    private fun runOrder(engine: RuleEngine, vararg operations: (CountDownLatch) -> Operation, runs: Int = operations.size): List<String> {
        val done = CountDownLatch(runs)
        engine.addOperation(PageOperation(0, blocks = true))
        val queued = operations.map { it(done) }
        queued.forEach { engine.addOperation(it) }
        release.countDown()
        assertTrue(done.await(5, TimeUnit.SECONDS))
        // Drops the blocking operation's own "0/P", which is logged first.
        return ran.drop(1)
    }

    private fun reading(visible: IntArray, mode: RuleEngine.ViewMode) = RuleEngine().apply {
        setViewMode(mode)
        setCurrentlyReadingIssue("issue")
        setVisiblePages(visible)
    }

    @Test
    fun zoomedPagesRenderNearestToTheVisiblePageFirst() {
        val order = runOrder(reading(intArrayOf(10), RuleEngine.ViewMode.PAGES_ZOOMED),
            { d -> PageOperation(13, done = d) }, { d -> PageOperation(11, 1, done = d) },
            { d -> PageOperation(12, done = d) }, { d -> PageOperation(9, 0, done = d) })
        // With page 10 visible, pages 9 and 11 are one page away, 12 two and 13 three; 9 runs
        // before 11.
        assertEquals(listOf("9/P", "11/P", "12/P", "13/P"), order)
    }

    @Test
    fun tocGridRendersVisibleThumbnailsInGridOrderThenTheRestByIndex() {
        val order = runOrder(reading(intArrayOf(4, 7), RuleEngine.ViewMode.TOC_GRID),
            { d -> PageOperation(5, done = d) }, { d -> PageOperation(2, done = d) },
            { d -> PageOperation(7, done = d) }, { d -> PageOperation(4, done = d) })
        // The visible pages 4 and 7 run first in the order given, then 2 and 5 by index.
        assertEquals(listOf("4/P", "7/P", "2/P", "5/P"), order)
    }

    @Test
    fun inPageModeTheNextPageMayGoBeforeTheVisibleOneByIntraPagePriority() {
        val order = runOrder(reading(intArrayOf(10), RuleEngine.ViewMode.PAGES),
            { d -> PageOperation(10, 5, done = d) }, { d -> PageOperation(11, 0, done = d) })
        // The next page 11, with intra-page priority 0, runs before the visible page 10, with
        // priority 5.
        assertEquals(listOf("11/P", "10/P"), order)
    }

    @Test
    fun currentOrientationGoesFirstAndCancelledOperationsAreSkipped() {
        val engine = reading(intArrayOf(3), RuleEngine.ViewMode.PAGES_ZOOMED)
        engine.setCurrentOrientation(Orientation.LANDSCAPE)
        val cancelled = PageOperation(3, -1)
        // A cancelled operation never runs, so runs is 2 for the three queued.
        cancelled.cancel()
        val order = runOrder(engine,
            { d -> PageOperation(3, orientation = Orientation.PORTRAIT, done = d) },
            { _ -> cancelled },
            { d -> PageOperation(5, orientation = Orientation.LANDSCAPE, done = d) }, runs = 2)
        // Landscape is the current orientation, so page 5 in landscape runs before the visible
        // page 3 in portrait.
        assertEquals(listOf("5/L", "3/P"), order)
    }
}
