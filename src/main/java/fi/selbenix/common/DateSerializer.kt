/*
 * Converts Date properties to and from JSON strings. Decoding hands the string and the format list
 * to parseDate and throws when parseDate returns null. Encoding always uses the first format, so
 * the order of the list decides the written form.
 */
package fi.selbenix.common

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import fi.selbenix.common.appconfig.DateFormats
import fi.selbenix.common.appconfig.parseDate
import java.text.DateFormat
import java.util.Date

/**
 * The base serializer to use for any [Date] properties.
 */
class DateSerializer(private val formats: List<DateFormat> = DateFormats.formats()) : KSerializer<Date> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("Date", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): Date {

        val date = decoder.decodeString()

        return parseDate(formats, date) ?: throw Exception("Could not parse date string: $date")
    }

    override fun serialize(encoder: Encoder, value: Date) {
        // An empty format list makes first() throw NoSuchElementException.
        val string = formats.first().format(value)
        encoder.encodeString(string)
    }
}
