/*
 * Serializable news item with an id, a title, a display date, a URL, a map from integers to square
 * image URLs, and an optional paid indicator that defaults to null.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package feed.model

import dto2.PaidIndicatorDto
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.LinkedHashMapSerializer
import kotlinx.serialization.internal.StringSerializer

@Serializable(with = WidgetNewsItemSerializer::class)
data class WidgetNewsItem(
	val id: Long,
	val title: String,
	val displayDate: String,
	val url: String,
	val squareImageUrls: Map<Int, String>,
	val paidIndicator: PaidIndicatorDto? = null,
) {
	/**
	 * Only index 4 needs its own serializer, a LinkedHashMap serializer from Int keys to String
	 * values, which WidgetNewsItemSerializer reads.
	 */
	companion object {
		// serializers of the elements that need their own, by element index
		@JvmField
		val fieldSerializers: Array<KSerializer<*>?> = arrayOf(null, null, null, null, LinkedHashMapSerializer(IntSerializer, StringSerializer), null)
	}
}
