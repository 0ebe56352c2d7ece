/*
 * Serializes a WidgetNewsItem as six indexed elements: id, title, displayDate, url,
 * squareImageUrls and paidIndicator. The map element goes through
 * WidgetNewsItem.fieldSerializers[4], and the paid indicator goes through PaidIndicatorDto's own
 * serializer made nullable. Decoding collects elements in any order into locals and a bit mask.
 * The first five elements are required, while paidIndicator is declared optional and stays null
 * when it is absent. Encoding writes the five required elements every time and writes the sixth
 * only under the condition on its own line.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package feed.model

import dto2.PaidIndicatorDto
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.EMPTY_SERIALIZER_ARRAY
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException

@Suppress("UNCHECKED_CAST")
object WidgetNewsItemSerializer : GeneratedSerializer<WidgetNewsItem> {
	/**
	 * The true flag on paidIndicator marks it optional, which is why its bit is left out of the
	 * required mask in deserialize.
	 */
	override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("fi.fenravo.ink.features.common.domain.model.WidgetNewsItem", this, 6).also {
		it.addElement("id", false)
		it.addElement("title", false)
		it.addElement("displayDate", false)
		it.addElement("url", false)
		it.addElement("squareImageUrls", false)
		it.addElement("paidIndicator", true)
	}

	override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
		LongSerializer,
		StringSerializer,
		StringSerializer,
		StringSerializer,
		WidgetNewsItem.fieldSerializers[4]!!, // square image urls
		PaidIndicatorDto.serializer().nullable
	)

	/**
	 * id starts at 0L rather than null because it is a primitive Long, so the mask check, not a
	 * null assertion, is what proves it was read.
	 */
	override fun deserialize(decoder: Decoder): WidgetNewsItem {
		return decoder.beginStructure(descriptor).run {
			var id: Long = 0L
			var title: String? = null
			var displayDate: String? = null
			var url: String? = null
			var squareImageUrls: Map<Int, String>? = null
			var paidIndicator: PaidIndicatorDto? = null
			var bitMask = 0
			var done = false
			while (!done) {
				when (val i = decodeElementIndex(descriptor)) {
					// no more data
					-1 -> done = true

					0 -> {
						id = decodeLongElement(descriptor, 0)
						bitMask = bitMask or (1 shl 0)
					}
					1 -> {
						title = decodeStringElement(descriptor, 1)
						bitMask = bitMask or (1 shl 1)
					}
					2 -> {
						displayDate = decodeStringElement(descriptor, 2)
						bitMask = bitMask or (1 shl 2)
					}
					3 -> {
						url = decodeStringElement(descriptor, 3)
						bitMask = bitMask or (1 shl 3)
					}
					4 -> {
						squareImageUrls = decodeSerializableElement(descriptor, 4, WidgetNewsItem.fieldSerializers[4] as KSerializer<Any?>, squareImageUrls) as Map<Int, String>
						bitMask = bitMask or (1 shl 4)
					}
					5 -> {
						// Bit 5 is set whenever the key appears, even with an explicit null,
						// though the mask check ignores that bit.
						paidIndicator = decodeNullableSerializableElement(descriptor, 5, PaidIndicatorDto.serializer(), paidIndicator)
						bitMask = bitMask or (1 shl 5)
					}

					// unknown element index
					else -> throw UnknownFieldException(i)
				}
			}
			endStructure(descriptor)
			// every required element must have been read
			if ((bitMask and 31) != 31) throwMissingFieldException(bitMask, 31, descriptor)
			return WidgetNewsItem(
				id = id,
				title = title!!,
				displayDate = displayDate!!,
				url = url!!,
				squareImageUrls = squareImageUrls!!,
				paidIndicator = paidIndicator,
			)
		}
	}

	/**
	 * Leaving out a null paidIndicator loses nothing, since deserialize also starts that field at
	 * null.
	 */
	override fun serialize(encoder: Encoder, value: WidgetNewsItem) {
		encoder.beginStructure(descriptor).run {
			encodeLongElement(descriptor, 0, value.id)
			encodeStringElement(descriptor, 1, value.title)
			encodeStringElement(descriptor, 2, value.displayDate)
			encodeStringElement(descriptor, 3, value.url)
			encodeSerializableElement(descriptor, 4, WidgetNewsItem.fieldSerializers[4] as KSerializer<Any?>, value.squareImageUrls)
			if (shouldEncodeElementDefault(descriptor, 5) || value.paidIndicator != null) // write when defaults are encoded or the value differs from the default
				encodeNullableSerializableElement(descriptor, 5, PaidIndicatorDto.serializer(), value.paidIndicator)
			endStructure(descriptor)
		}
	}

	override fun typeParametersSerializers(): Array<KSerializer<*>> = EMPTY_SERIALIZER_ARRAY
}
