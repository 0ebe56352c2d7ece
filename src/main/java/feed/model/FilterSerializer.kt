/*
 * Maps queryParamKey, options and label to element indices 0, 1 and 2. The options element is
 * handled through the list serializer stored in Filter.fieldSerializers[1], so that companion
 * array and this object must agree on the index. Decoding accepts elements in any order and
 * records each one in a three-bit mask. It builds a Filter only when all three elements are
 * present. Encoding writes them back in index order.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package feed.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.EMPTY_SERIALIZER_ARRAY
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException

@Suppress("UNCHECKED_CAST")
object FilterSerializer : GeneratedSerializer<Filter> {
	override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("fi.fenravo.ink.features.common.domain.model.Filter", this, 3).also {
		it.addElement("queryParamKey", false)
		it.addElement("options", false)
		it.addElement("label", false)
	}

	/**
	 * The order must match the descriptor's addElement calls. The non-null assertion holds because
	 * index 1 of Filter.fieldSerializers is set.
	 */
	override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
		StringSerializer,
		Filter.fieldSerializers[1]!!, // options
		StringSerializer
	)

	override fun deserialize(decoder: Decoder): Filter {
		return decoder.beginStructure(descriptor).run {
			var queryParamKey: String? = null
			var options: List<FilterOption>? = null
			var label: String? = null
			var bitMask = 0
			var done = false
			while (!done) {
				when (val i = decodeElementIndex(descriptor)) {
					// no more data
					-1 -> done = true

					0 -> {
						queryParamKey = decodeStringElement(descriptor, 0)
						bitMask = bitMask or (1 shl 0)
					}
					1 -> {
						// The cast widens the list serializer so the generic call compiles. The
						// options read so far are passed in as the previous value.
						options = decodeSerializableElement(descriptor, 1, Filter.fieldSerializers[1] as KSerializer<Any?>, options) as List<FilterOption>
						bitMask = bitMask or (1 shl 1)
					}
					2 -> {
						label = decodeStringElement(descriptor, 2)
						bitMask = bitMask or (1 shl 2)
					}

					// unknown element index
					else -> throw UnknownFieldException(i)
				}
			}
			endStructure(descriptor)
			// every required element must have been read
			if ((bitMask and 7) != 7) throwMissingFieldException(bitMask, 7, descriptor)
			return Filter(
				queryParamKey = queryParamKey!!,
				options = options!!,
				label = label!!
			)
		}
	}

	override fun serialize(encoder: Encoder, value: Filter) {
		encoder.beginStructure(descriptor).run {
			encodeStringElement(descriptor, 0, value.queryParamKey)
			encodeSerializableElement(descriptor, 1, Filter.fieldSerializers[1] as KSerializer<Any?>, value.options)
			encodeStringElement(descriptor, 2, value.label)
			endStructure(descriptor)
		}
	}

	override fun typeParametersSerializers(): Array<KSerializer<*>> = EMPTY_SERIALIZER_ARRAY
}
