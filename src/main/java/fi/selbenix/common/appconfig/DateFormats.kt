/*
 * Lists the default date formats for DateParser in priority order, and parseDate logs a warning
 * whenever a format after the first succeeds.
 */
package fi.selbenix.common.appconfig

import java.text.DateFormat

object DateFormats {

    fun formats(): List<DateFormat> {
        return listOf(
            DateFormatFactory.booksJsonDateFormat(),
            DateFormatFactory.readingListDateFormat(),
            DateFormatFactory.millisecondsWithZDateFormat(),
            DateFormatFactory.readingListFallbackDateFormat()
        )
    }
}
