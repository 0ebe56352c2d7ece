package feed.model

@Kg.i_2
data class Filter(
	val queryParamKey: String,
	val options: List<FilterOption>,
	val label: String,
) {
	/**
	 * The array is indexed by element position; only index 1, options, has an entry.
	 */
	companion object {
		// serializers of the elements that need their own, by element index
		@JvmField
		val fieldSerializers: Array<Kg.b_2<*>?> = arrayOf(null, Og.d_2(FilterOptionSerializer, 0), null)
	}
}
