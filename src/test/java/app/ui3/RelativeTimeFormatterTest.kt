/*
 * Checks formatSmartDate against a clock fixed at 10:00 UTC on 15 March 2025, which is 12:00 local
 * time. An instant on today's local date shows only the time, and an earlier day this year shows
 * day, month and time. An earlier year shows the full date without a time. Local time is UTC plus
 * two hours throughout.
 */
package app.ui3

import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import org.junit.Assert.assertEquals
import org.junit.Test

class RelativeTimeFormatterTest {
    @Test
    fun todayShowsTheTimeThisYearTheDayAndTimeEarlierTheDateInHelsinkiTime() {
        val formatter = RelativeTimeFormatter(object : Clock {
            override fun now() = Instant.parse("2025-03-15T10:00:00Z")
        })
        fun shown(at: String) = formatter.formatSmartDate(Instant.parse(at))
        // 08:30 UTC is 10:30 local, the same day.
        assertEquals("10:30", shown("2025-03-15T08:30:00Z"))
        // past midnight in Helsinki is today, though still yesterday in UTC
        assertEquals("0:30", shown("2025-03-14T22:30:00Z"))
        assertEquals("14.3. 12:00", shown("2025-03-14T10:00:00Z"))
        assertEquals("15.2. 12:00", shown("2025-02-15T10:00:00Z"))
        // A year before, only the date with its year is shown.
        assertEquals("15.3.2024", shown("2024-03-15T10:00:00Z"))
    }
}
