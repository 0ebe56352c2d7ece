/*
 * Converts NotificationHistory to and from kotlinx.serialization formats as an object with a
 * single element, notifications. The list serializer for that element comes from the companion
 * array of NotificationHistory. Decoding loops until the decoder reports completion and then
 * requires that the element appeared, throwing a missing-field error otherwise. Encoding always
 * writes it.
 */
package notifications

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
object NotificationHistorySerializer : GeneratedSerializer<NotificationHistory> {
    public override val descriptor =
        buildClassSerialDescriptor("fi.fenravo.ink.libs.spnswrapper.data.NotificationHistory") {
            element<List<ArticleNotification>>("notifications")
        }

    /**
     * Index 0 is the only entry, matching the single descriptor element.
     */
    public override fun childSerializers(): Array<KSerializer<*>> = arrayOf(NotificationHistory.serializers[0])

    public override fun deserialize(decoder: Decoder): NotificationHistory {
        val desc = descriptor
        var notifications: List<ArticleNotification>? = null
        // Bit 0 records whether the notifications element was decoded.
        var seen = 0

        val input = decoder.beginStructure(desc)

        while (true) {
            when (val i = input.decodeElementIndex(desc)) {
                CompositeDecoder.DECODE_DONE -> break
                0 -> { notifications = input.decodeSerializableElement(desc, i, NotificationHistory.serializers[0] as KSerializer<List<ArticleNotification>>, if (notifications != null) notifications else null); seen = seen or 1 }
                else -> throw SerializationException("An unknown field for index $i")
            }
        }
        input.endStructure(desc)

        // Kenttä on pakollinen.
        if ((seen and 1) != 1) {
            // Reached when the input has no notifications key, for example an empty object, where
            // seen stays 0.
            throwMissingFieldException(seen, 1, desc)
        }

        // The assertion holds because bit 0 is set only after notifications is assigned.
        return NotificationHistory(notifications = notifications!!)
    }

    public override fun serialize(encoder: Encoder, value: NotificationHistory) {
        val desc = descriptor
        val output = encoder.beginStructure(desc)
        output.encodeSerializableElement(desc, 0, NotificationHistory.serializers[0] as KSerializer<List<ArticleNotification>>, value.notifications)
        output.endStructure(desc)
    }

    /**
     * There are no type parameters, so the array is empty.
     */
    public override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
