package feed.model

object WidgetSectionSerializer : Og.C_2<WidgetSection> {
	override val descriptor: Mg.g_2 = Og.d0_2("fi.fenravo.ink.features.common.domain.model.WidgetSection", this, 4).also {
		it.b("id", false)
		it.b("label", false)
		it.b("url", false)
		it.b("nodeUrl", false)
	}

	override fun childSerializers(): Array<Kg.b_2<*>> = arrayOf(
		Og.P.a,
		Og.q0_2.a,
		Og.q0_2.a,
		R5.a_2.x(Og.q0_2.a)
	)

	override fun deserialize(decoder: Ng.c_2): WidgetSection {
		return decoder.c(descriptor).run {
			var id: Long = 0L
			var label: String? = null
			var url: String? = null
			var nodeUrl: String? = null
			var bitMask = 0
			var done = false
			while (!done) {
				when (val i = A(descriptor)) {
					// no more data
					-1 -> done = true

					0 -> {
						id = w(descriptor, 0)
						bitMask = bitMask or (1 shl 0)
					}
					1 -> {
						label = l(descriptor, 1)
						bitMask = bitMask or (1 shl 1)
					}
					2 -> {
						url = l(descriptor, 2)
						bitMask = bitMask or (1 shl 2)
					}
					3 -> {
						// nodeUrl is decoded as a nullable string, so an explicit null satisfies
						// bit 3.
						nodeUrl = o(descriptor, 3, Og.q0_2.a, nodeUrl)
						bitMask = bitMask or (1 shl 3)
					}

					// unknown element index
					else -> throw Kg.n(i)
				}
			}
			b(descriptor)
			// every required element must have been read
			if ((bitMask and 15) != 15) Og.b0_2.l(bitMask, 15, descriptor)
			return WidgetSection(
				label = label!!,
				url = url!!,
				nodeUrl = nodeUrl,
				id = id,
			)
		}
	}

	override fun serialize(encoder: Ng.d_2, value: WidgetSection) {
		encoder.c(descriptor).run {
			m(descriptor, 0, value.id)
			g(descriptor, 1, value.label)
			g(descriptor, 2, value.url)
			// nodeUrl is always written, even when null, because decoding requires element 3.
			l(descriptor, 3, Og.q0_2.a, value.nodeUrl)
			b(descriptor)
		}
	}

	override fun typeParametersSerializers(): Array<Kg.b_2<*>> = Og.b0_2.b
}
