package feed.model

import dto2.PaidIndicator

@Kg.i_2
data class WidgetNewsItem(
	val id: Long,
	val title: String,
	val displayDate: String,
	val url: String,
	val squareImageUrls: Map<Int, String>,
	val paidIndicator: PaidIndicator? = null,
) {
	/**
	 * The array is indexed by element position; only index 4, the map, has an entry.
	 */
	companion object {
		// serializers of the elements that need their own, by element index
		@JvmField
		val fieldSerializers: Array<Kg.b_2<*>?> = arrayOf(null, null, null, null, Og.E_2(Og.J_2.a, Og.q0_2.a, 1), null)
	}
}
