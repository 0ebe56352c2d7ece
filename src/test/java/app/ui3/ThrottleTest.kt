/*
 * Checks that MultipleEventsClickAction instances sharing one Throttle drop clicks inside its
 * interval, and that a zero interval lets every click through.
 */
package app.ui3

import org.junit.Assert.assertEquals
import org.junit.Test

class ThrottleTest {
    @Test
    fun aClickWithinTheIntervalOfTheLastOneIsDropped() {
        var clicks = 0
        val cutter = Throttle(60_000L)
        val click = MultipleEventsClickAction(cutter, { clicks++ }, 0)
        click()
        click()
        // A new action with a different last argument shares the same throttle, so its click is
        // dropped too.
        MultipleEventsClickAction(cutter, { clicks++ }, 1)()
        assertEquals(1, clicks)
        // with no interval every click goes through
        val open = Throttle(0L)
        repeat(3) { MultipleEventsClickAction(open, { clicks++ }, 0)() }
        assertEquals(4, clicks)
    }
}
