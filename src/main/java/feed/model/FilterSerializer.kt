package feed.model

@Suppress("UNCHECKED_CAST")
object FilterSerializer : Og.C_2<Filter> {
	/**
	 * Element order and indices here must match childSerializers, deserialize and serialize.
	 */
	override val descriptor: Mg.g_2 = Og.d0_2("fi.fenravo.ink.features.common.domain.model.Filter", this, 3).also {
		it.b("queryParamKey", false)
		it.b("options", false)
		it.b("label", false)
	}

	override fun childSerializers(): Array<Kg.b_2<*>> = arrayOf(
		Og.q0_2.a,
		Filter.fieldSerializers[1]!!, // options
		Og.q0_2.a
	)

	override fun deserialize(decoder: Ng.c_2): Filter {
		return decoder.c(descriptor).run {
			var queryParamKey: String? = null
			var options: List<FilterOption>? = null
			var label: String? = null
			var bitMask = 0
			var done = false
			while (!done) {
				when (val i = A(descriptor)) {
					// no more data
					-1 -> done = true

					0 -> {
						queryParamKey = l(descriptor, 0)
						bitMask = bitMask or (1 shl 0)
					}
					1 -> {
						// options goes through the list serializer kept in Filter.fieldSerializers
						// at index 1.
						options = j(descriptor, 1, Filter.fieldSerializers[1] as Kg.b_2<Any?>, options) as List<FilterOption>
						bitMask = bitMask or (1 shl 1)
					}
					2 -> {
						label = l(descriptor, 2)
						bitMask = bitMask or (1 shl 2)
					}

					// unknown element index
					else -> throw Kg.n(i)
				}
			}
			b(descriptor)
			// every required element must have been read
			if ((bitMask and 7) != 7) Og.b0_2.l(bitMask, 7, descriptor)
			return Filter(
				queryParamKey = queryParamKey!!,
				options = options!!,
				label = label!!
			)
		}
	}

	override fun serialize(encoder: Ng.d_2, value: Filter) {
		encoder.c(descriptor).run {
			g(descriptor, 0, value.queryParamKey)
			C(descriptor, 1, Filter.fieldSerializers[1] as Kg.b_2<Any?>, value.options)
			g(descriptor, 2, value.label)
			b(descriptor)
		}
	}

	override fun typeParametersSerializers(): Array<Kg.b_2<*>> = Og.b0_2.b
}
