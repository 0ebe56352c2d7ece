/*
 * Serializable filter holding a query parameter key, a label and its options, whose companion
 * keeps the per-element serializers that FilterSerializer reads.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package feed.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.ArrayListSerializer

@Serializable(with = FilterSerializer::class)
data class Filter(
	val queryParamKey: String,
	val options: List<FilterOption>,
	val label: String,
) {
	/**
	 * Only index 1, the options list, needs its own serializer; the two string slots stay null.
	 */
	companion object {
		// serializers of the elements that need their own, by element index
		@JvmField
		val fieldSerializers: Array<KSerializer<*>?> = arrayOf(null, ArrayListSerializer(FilterOptionSerializer), null)
	}
}
