package feed.model

object FilterOptionSerializer : Og.C_2<FilterOption> {
	/**
	 * Element order and indices here must match childSerializers, deserialize and serialize.
	 */
	override val descriptor: Mg.g_2 = Og.d0_2("fi.fenravo.ink.features.common.domain.model.FilterOption", this, 2).also {
		it.b("label", false)
		it.b("value", false)
	}

	override fun childSerializers(): Array<Kg.b_2<*>> = arrayOf(
		Og.q0_2.a,
		Og.q0_2.a
	)

	override fun deserialize(decoder: Ng.c_2): FilterOption {
		return decoder.c(descriptor).run {
			var label: String? = null
			var value: String? = null
			var bitMask = 0
			var done = false
			while (!done) {
				when (val i = A(descriptor)) {
					// no more data
					-1 -> done = true

					0 -> {
						label = l(descriptor, 0)
						bitMask = bitMask or (1 shl 0)
					}
					1 -> {
						value = l(descriptor, 1)
						bitMask = bitMask or (1 shl 1)
					}

					// unknown element index
					else -> throw Kg.n(i)
				}
			}
			b(descriptor)
			// every required element must have been read
			if ((bitMask and 3) != 3) Og.b0_2.l(bitMask, 3, descriptor)
			return FilterOption(
				label = label!!,
				value = value!!
			)
		}
	}

	override fun serialize(encoder: Ng.d_2, value: FilterOption) {
		encoder.c(descriptor).run {
			g(descriptor, 0, value.label)
			g(descriptor, 1, value.value)
			b(descriptor)
		}
	}

	override fun typeParametersSerializers(): Array<Kg.b_2<*>> = Og.b0_2.b
}
