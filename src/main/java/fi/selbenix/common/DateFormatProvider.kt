/*
 * Parses and formats timestamps using three fixed-pattern SimpleDateFormat instances shared by the
 * whole process. Every method is synchronized on the object, because SimpleDateFormat keeps
 * mutable state between calls. The GMT and RFC 3339 formats get their zone in init, so their
 * literal 'Z' suffix is read as UTC. The time-zone format instead reads the offset from the string
 * itself.
 */
package fi.selbenix.common

import java.text.ParseException
import java.util.Locale

internal object DateFormatProvider {
    private val timeZoneDateFormat = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.US)
    private val gmtDateFormat = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
    private val timestampFormatRFC3339 = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)

    init {
        gmtDateFormat.timeZone = java.util.TimeZone.getTimeZone("GMT")
        timestampFormatRFC3339.timeZone = java.util.TimeZone.getTimeZone("UTC")
    }


    @Synchronized
    fun formatRFC3339(date: java.util.Date): String = timestampFormatRFC3339.format(date.time)

    @Synchronized
    @Throws(ParseException::class)
    fun parseRFC3339(dateString: String): java.util.Date? = timestampFormatRFC3339.parse(dateString)

    @Synchronized
    @Throws(ParseException::class)
    fun parseWithoutTimeZone(dateString: String): java.util.Date? {
        // Blank input returns null without reaching the parser, so it does not throw.
        if (dateString.isBlank())
            return null
        return gmtDateFormat.parse(dateString)
    }

    @Synchronized
    @Throws(ParseException::class)
    fun parseWithTimeZone(dateString: String?): java.util.Date? {
        // Only null returns null; an empty or malformed string reaches the parser and throws
        // ParseException.
        dateString ?: return null
        return timeZoneDateFormat.parse(dateString)
    }
}
