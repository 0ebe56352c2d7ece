/*
 * Holds the date parsing shared with DateParser, which turns a null result into an exception.
 */
@file:JvmName("DateParserKt")

package fi.selbenix.common.appconfig

import fi.selbenix.common.Log
import java.text.DateFormat
import java.util.Date

// Tries each format in order and returns the first successful parse
fun parseDate(formats: List<DateFormat>, dateString: String): Date? {
    formats.forEachIndexed { index, dateFormat ->
        val date = try {
            dateFormat.parse(dateString)
        } catch (ignored: Throwable) {
            null
        }
        if (date != null) {
            // Index 0 is the preferred format, so a success at index 2 logs a fallback warning.
            if (index > 0) {
                Log.warn { "Fallback formatter used! Formatter index: $index" }
            }
            return date
        }
    }
    return null
}
