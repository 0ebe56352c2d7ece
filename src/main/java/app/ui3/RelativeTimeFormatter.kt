/*
 * Formats instants and durations as Finnish-locale text in a fixed zone. Each SimpleDateFormat is
 * built through DateFormatProvider on first use and then reused. The three format methods return
 * null instead of throwing.
 */
package app.ui3

import android.text.format.DateUtils
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import java.util.Date
import java.util.Locale

class RelativeTimeFormatter(private val clock: Clock) {

    // The values of ValueProvider(29) (PaletteFactory's default case) and LazyProvider(0).
    @JvmField
    val zoneId = lazy { "Europe/Helsinki" }

    val locale = lazy { Locale("fi", "FI") }

    private val timeFormat = lazy { DateFormatProvider(this, 0).invoke() }

    private val dayTimeFormat = lazy { DateFormatProvider(this, 1).invoke() }

    private val dayMonthFormat = lazy { DateFormatProvider(this, 2).invoke() }

    private val fullDateFormat = lazy { DateFormatProvider(this, 3).invoke() }

    private val weekdayDateFormat = lazy { DateFormatProvider(this, 4).invoke() }

    fun formatSmartDate(date: Instant?): String? =
        date?.let {
            runCatching {
                val timeZone = TimeZone.of(zoneId())
                val nowValue = clock.now().toLocalDateTime(timeZone)
                val nowDate = date.toLocalDateTime(timeZone)
                // Both instants are converted in the same zone. The same calendar day gives the
                // time only, such as 9:05, and another day in the same year adds day and month. A
                // different year gives the full date without the time.
                val sameYear = nowValue.year == nowDate.year
                (if (sameYear && nowValue.month == nowDate.month && nowValue.dayOfMonth == nowDate.dayOfMonth) timeFormat.value
                else if (sameYear) dayTimeFormat.value else fullDateFormat.value).format(Date(date.toEpochMilliseconds()))
            }.getOrNull()
        }

    fun formatDuration(millis: Long?): String? =
        try {
            // millis!! throws on null, and the catch turns that into null. Anything under one
            // second, negatives included, gives 00:00. Otherwise whole seconds are formatted:
            // 65000 gives 01:05 and 3725000 gives 1:02:05.
            if (millis!! < 1000) "00:00" else DateUtils.formatElapsedTime(millis / 1000)
        } catch (e: Throwable) {
            null
        }

    fun formatWeekdayDate(millis: Long): String? =
        try {
            weekdayDateFormat.value.format(Date(millis))
        } catch (e: Throwable) {
            null
        }

    fun zoneId(): String = zoneId.value
}
