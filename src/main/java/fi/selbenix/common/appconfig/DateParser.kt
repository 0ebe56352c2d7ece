/*
 * Gson deserializer for Date that reads the JSON value as a string and passes it to parseDate with
 * its format list, which defaults to DateFormats.formats().
 */
package fi.selbenix.common.appconfig

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import java.text.DateFormat
import java.util.Date

class DateParser @JvmOverloads constructor(
    val formats: List<DateFormat> = DateFormats.formats()
) : JsonDeserializer<Date> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, jsonDeserializationContext: JsonDeserializationContext?): Date {
        // A null element and an unparseable string both end in a plain Exception, not a
        // JsonParseException.
        val dateString = json?.asString ?: throw Exception("could not get date")

        return parseDate(this.formats, dateString) ?: throw Exception("Could not parse date string: $dateString")
    }
}
