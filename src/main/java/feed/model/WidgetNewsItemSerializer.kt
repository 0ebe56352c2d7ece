package feed.model

import dto2.PaidIndicatorSerializer
import dto2.PaidIndicator

@Suppress("UNCHECKED_CAST")
object WidgetNewsItemSerializer : Og.C_2<WidgetNewsItem> {
	/**
	 * Element order and indices here must match childSerializers, deserialize and serialize.
	 */
	override val descriptor: Mg.g_2 = Og.d0_2("fi.fenravo.ink.features.common.domain.model.WidgetNewsItem", this, 6).also {
		it.b("id", false)
		it.b("title", false)
		it.b("displayDate", false)
		it.b("url", false)
		it.b("squareImageUrls", false)
		it.b("paidIndicator", true)
	}

	override fun childSerializers(): Array<Kg.b_2<*>> = arrayOf(
		Og.P.a,
		Og.q0_2.a,
		Og.q0_2.a,
		Og.q0_2.a,
		WidgetNewsItem.fieldSerializers[4]!!, // square image urls
		R5.a_2.x(PaidIndicatorSerializer)
	)

	override fun deserialize(decoder: Ng.c_2): WidgetNewsItem {
		return decoder.c(descriptor).run {
			// id is a primitive with no null sentinel; bit 0 alone records whether it was read.
			var id: Long = 0L
			var title: String? = null
			var displayDate: String? = null
			var url: String? = null
			var squareImageUrls: Map<Int, String>? = null
			var paidIndicator: PaidIndicator? = null
			// Each element read sets its own bit, so a missing required element can be detected
			// once decoding ends.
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
						title = l(descriptor, 1)
						bitMask = bitMask or (1 shl 1)
					}
					2 -> {
						displayDate = l(descriptor, 2)
						bitMask = bitMask or (1 shl 2)
					}
					3 -> {
						url = l(descriptor, 3)
						bitMask = bitMask or (1 shl 3)
					}
					4 -> {
						// The previous value is passed in, so a repeated element is decoded with
						// the earlier map available.
						squareImageUrls = j(descriptor, 4, WidgetNewsItem.fieldSerializers[4] as Kg.b_2<Any?>, squareImageUrls) as Map<Int, String>
						bitMask = bitMask or (1 shl 4)
					}
					5 -> {
						paidIndicator = o(descriptor, 5, PaidIndicatorSerializer, paidIndicator)
						bitMask = bitMask or (1 shl 5)
					}

					// unknown element index
					else -> throw Kg.n(i)
				}
			}
			b(descriptor)
			// every required element must have been read
			if ((bitMask and 31) != 31) Og.b0_2.l(bitMask, 31, descriptor)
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

	override fun serialize(encoder: Ng.d_2, value: WidgetNewsItem) {
		encoder.c(descriptor).run {
			m(descriptor, 0, value.id)
			g(descriptor, 1, value.title)
			g(descriptor, 2, value.displayDate)
			g(descriptor, 3, value.url)
			C(descriptor, 4, WidgetNewsItem.fieldSerializers[4] as Kg.b_2<Any?>, value.squareImageUrls)
			// Omitting a null paidIndicator is lossless, since decoding leaves it null when
			// absent.
			if (D(descriptor) || value.paidIndicator != null) // write when defaults are encoded or the value differs from the default
				l(descriptor, 5, PaidIndicatorSerializer, value.paidIndicator)
			b(descriptor)
		}
	}

	override fun typeParametersSerializers(): Array<Kg.b_2<*>> = Og.b0_2.b
}
