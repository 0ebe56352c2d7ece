/*
 * Converts ArticleNotification to and from kotlinx.serialization formats by hand, using one class
 * descriptor with eleven indexed elements. Decoding takes elements in whatever order the decoder
 * reports them and records each one in a bitmask. It fails with a missing-field error unless all
 * eleven bits are set. Encoding writes every property in index order, so anything this serializer
 * writes satisfies its own decoder. The serializer for the widths list comes from the companion
 * array of ArticleNotification, which needs a non-null entry at index 10.
 */
package notifications

import kotlinx.datetime.Instant
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
object ArticleNotificationSerializer : GeneratedSerializer<ArticleNotification> {
    /**
     * Element positions here are the indices used by childSerializers, deserialize and serialize.
     * Reordering or inserting an element shifts every index and every bitmask bit.
     */
    public override val descriptor =
        buildClassSerialDescriptor("fi.fenravo.ink.libs.spnswrapper.data.ArticleNotification") {
            element<String>("articleId")
            element<String>("articleUrl")
            element<String>("title")
            element<String>("ingress")
            element<String>("section")
            element<String>("squareImageUrl")
            element<Double>("squareImageAspectRatio")
            element<String>("imageUrl")
            element<Double>("imageAspectRatio")
            element<Instant>("timestamp")
            element<List<Int>>("availableWidths")
        }

    /**
     * Returns one serializer per descriptor element, in the same order.
     */
    public override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
            String.serializer(),
            String.serializer(),
            String.serializer(),
            String.serializer(),
            String.serializer(),
            String.serializer(),
            Double.serializer(),
            String.serializer(),
            Double.serializer(),
            Instant.serializer(),
            ArticleNotification.serializers[10]!!)

    public override fun deserialize(decoder: Decoder): ArticleNotification {
        val desc = descriptor
        var articleId: String? = null
        var articleUrl: String? = null
        var title: String? = null
        var ingress: String? = null
        var section: String? = null
        var squareImageUrl: String? = null
        // Doubles start at 0.0 only as placeholders, because the missing-field check throws before
        // an unseen ratio could reach the constructor.
        var squareImageAspectRatio = 0.0
        var imageUrl: String? = null
        var imageAspectRatio = 0.0
        var timestamp: Instant? = null
        var availableWidths: List<Int>? = null
        // Bit i is set once element i has been decoded, so eleven fields give the full mask 0x7ff.
        var seen = 0

        val input = decoder.beginStructure(desc)

        while (true) {
            when (val i = input.decodeElementIndex(desc)) {
                // The decoder signals the end of the object with DECODE_DONE. An index outside
                // 0..10 throws instead of being skipped.
                CompositeDecoder.DECODE_DONE -> break
                0 -> { articleId = input.decodeStringElement(desc, i); seen = seen or 0x1 }
                1 -> { articleUrl = input.decodeStringElement(desc, i); seen = seen or 0x2 }
                2 -> { title = input.decodeStringElement(desc, i); seen = seen or 0x4 }
                3 -> { ingress = input.decodeStringElement(desc, i); seen = seen or 0x8 }
                4 -> { section = input.decodeStringElement(desc, i); seen = seen or 0x10 }
                5 -> { squareImageUrl = input.decodeStringElement(desc, i); seen = seen or 0x20 }
                6 -> { squareImageAspectRatio = input.decodeDoubleElement(desc, i); seen = seen or 0x40 }
                7 -> { imageUrl = input.decodeStringElement(desc, i); seen = seen or 0x80 }
                8 -> { imageAspectRatio = input.decodeDoubleElement(desc, i); seen = seen or 0x100 }
                // If this key appeared earlier, the value already decoded is passed as the
                // previous value, otherwise null.
                9 -> { timestamp = input.decodeSerializableElement(desc, i, Instant.serializer(), if (timestamp != null) timestamp else null); seen = seen or 0x200 }
                10 -> { availableWidths = input.decodeSerializableElement(desc, i, ArticleNotification.serializers[10] as KSerializer<List<Int>>, if (availableWidths != null) availableWidths else null); seen = seen or 0x400 }
                else -> throw SerializationException("An unknown field for index $i")
            }
        }
        input.endStructure(desc)

        // Kaikki kentät ovat pakollisia.
        if ((seen and 0x7ff) != 0x7ff) {
            // For example, input without timestamp leaves bit 9 (0x200) clear, so seen is 0x5ff.
            // That differs from 0x7ff and raises the missing-field exception.
            throwMissingFieldException(seen, 0x7ff, desc)
        }

        // Every non-null assertion holds here because each string, timestamp and list element sets
        // its bit only after its local is assigned.
        return ArticleNotification(
            articleId = articleId!!,
            articleUrl = articleUrl!!,
            title = title!!,
            ingress = ingress!!,
            section = section!!,
            squareImageUrl = squareImageUrl!!,
            squareImageAspectRatio = squareImageAspectRatio,
            imageUrl = imageUrl!!,
            imageAspectRatio = imageAspectRatio,
            timestamp = timestamp!!,
            availableWidths = availableWidths!!)
    }

    /**
     * Writes all eleven elements unconditionally, in descriptor index order.
     */
    public override fun serialize(encoder: Encoder, value: ArticleNotification) {
        val desc = descriptor
        val output = encoder.beginStructure(desc)
        output.encodeStringElement(desc, 0, value.articleId)
        output.encodeStringElement(desc, 1, value.articleUrl)
        output.encodeStringElement(desc, 2, value.title)
        output.encodeStringElement(desc, 3, value.ingress)
        output.encodeStringElement(desc, 4, value.section)
        output.encodeStringElement(desc, 5, value.squareImageUrl)
        output.encodeDoubleElement(desc, 6, value.squareImageAspectRatio)
        output.encodeStringElement(desc, 7, value.imageUrl)
        output.encodeDoubleElement(desc, 8, value.imageAspectRatio)
        output.encodeSerializableElement(desc, 9, Instant.serializer(), value.timestamp)
        output.encodeSerializableElement(desc, 10, ArticleNotification.serializers[10] as KSerializer<List<Int>>, value.availableWidths)
        output.endStructure(desc)
    }

    /**
     * The class has no type parameters, so there are none to report.
     */
    public override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
