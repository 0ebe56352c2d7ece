/*
 * Builds a new SimpleDateFormat for the pattern chosen by type, using the formatter's locale and
 * time zone. Any type other than 0 to 3 gets the weekday pattern, and RelativeTimeFormatter keeps
 * each result in a lazy.
 */
package app.ui3

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.TimeZone

class DateFormatProvider(private val relativeTimeFormatter: RelativeTimeFormatter, private val type: Int) : () -> DateFormat {

    override fun invoke(): DateFormat {
        with(relativeTimeFormatter) {
            val pattern = when (type) {
                0 -> "H:mm"
                1 -> "d.M. H:mm"
                2 -> "d.M."
                3 -> "d.M.yyyy"
                else -> "EEE d.M.yyyy"
            }
            return SimpleDateFormat(pattern, locale.value).also { it.timeZone = TimeZone.getTimeZone(zoneId()) }
        }
    }
}
