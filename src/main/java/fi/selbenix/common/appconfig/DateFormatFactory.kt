package fi.selbenix.common.appconfig

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * The date formats of the library's JSON (ISO 8601 forms). A new instance per call, because
 * SimpleDateFormat is not thread safe.
 */
object DateFormatFactory {
    /** With a zone offset, e.g. 2024-05-06T07:08:09+03:00. */
    @JvmStatic fun booksJsonDateFormat(): DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US)

    /** With milliseconds and a zone offset, e.g. 2024-05-06T07:08:09.123+03:00. */
    @JvmStatic fun readingListDateFormat(): DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US)

    /** With milliseconds and a literal Z read as UTC, e.g. 2024-05-06T07:08:09.123Z. */
    @JvmStatic fun millisecondsWithZDateFormat(): DateFormat = utc("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")

    /** Without milliseconds, a literal Z read as UTC, e.g. 2024-05-06T07:08:09Z. */
    @JvmStatic fun readingListFallbackDateFormat(): DateFormat = utc("yyyy-MM-dd'T'HH:mm:ss'Z'")

    private fun utc(pattern: String) =
        SimpleDateFormat(pattern, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
}
