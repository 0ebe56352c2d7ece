/*
 * Turns a FilterOption into a two-element structure, label then value, and back again. The
 * descriptor fixes the element names and indices, and childSerializers, deserialize and serialize
 * must all keep that same order. Decoding takes elements in whatever order the format yields them
 * and marks each one in a bit mask. It builds a FilterOption only if both elements were seen.
 * Encoding always writes both elements.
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

object FilterOptionSerializer : GeneratedSerializer<FilterOption> {
	override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("fi.fenravo.ink.features.common.domain.model.FilterOption", this, 2).also {
		it.addElement("label", false)
		it.addElement("value", false)
	}

	override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
		StringSerializer,
		StringSerializer
	)

	/**
	 * Example: input carrying only label leaves bitMask at 1, and 1 and 3 is 1, not 3, so
	 * throwMissingFieldException reports value as missing before the null assertions below can
	 * run.
	 */
	override fun deserialize(decoder: Decoder): FilterOption {
		return decoder.beginStructure(descriptor).run {
			var label: String? = null
			var value: String? = null
			var bitMask = 0
			var done = false
			while (!done) {
				when (val i = decodeElementIndex(descriptor)) {
					// no more data
					-1 -> done = true

					0 -> {
						label = decodeStringElement(descriptor, 0)
						bitMask = bitMask or (1 shl 0)
					}
					1 -> {
						value = decodeStringElement(descriptor, 1)
						bitMask = bitMask or (1 shl 1)
					}

					// unknown element index
					else -> throw UnknownFieldException(i)
				}
			}
			endStructure(descriptor)
			// every required element must have been read
			if ((bitMask and 3) != 3) throwMissingFieldException(bitMask, 3, descriptor)
			return FilterOption(
				label = label!!,
				value = value!!
			)
		}
	}

	/**
	 * Writes both elements unconditionally, in index order.
	 */
	override fun serialize(encoder: Encoder, value: FilterOption) {
		encoder.beginStructure(descriptor).run {
			encodeStringElement(descriptor, 0, value.label)
			encodeStringElement(descriptor, 1, value.value)
			endStructure(descriptor)
		}
	}

	override fun typeParametersSerializers(): Array<KSerializer<*>> = EMPTY_SERIALIZER_ARRAY
}
