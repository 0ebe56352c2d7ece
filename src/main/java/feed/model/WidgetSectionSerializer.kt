/*
 * Serializes a WidgetSection as four elements: a Long id, the strings label and url, and a
 * nullable string nodeUrl. Decoding gathers elements in any order and marks each one in a bit
 * mask. It calls the WidgetSection constructor with named arguments only after every bit is set.
 * Encoding writes all four elements in index order. The descriptor, childSerializers and both code
 * paths share that same index order.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package feed.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.EMPTY_SERIALIZER_ARRAY
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException

object WidgetSectionSerializer : GeneratedSerializer<WidgetSection> {
	override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("fi.fenravo.ink.features.common.domain.model.WidgetSection", this, 4).also {
		it.addElement("id", false)
		it.addElement("label", false)
		it.addElement("url", false)
		// nodeUrl is nullable yet marked required, so its key must be present in the input even
		// when its value is null.
		it.addElement("nodeUrl", false)
	}

	override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
		LongSerializer,
		StringSerializer,
		StringSerializer,
		StringSerializer.nullable
	)

	override fun deserialize(decoder: Decoder): WidgetSection {
		return decoder.beginStructure(descriptor).run {
			var id: Long = 0L
			var label: String? = null
			var url: String? = null
			var nodeUrl: String? = null
			var bitMask = 0
			var done = false
			while (!done) {
				when (val i = decodeElementIndex(descriptor)) {
					// no more data
					-1 -> done = true

					0 -> {
						id = decodeLongElement(descriptor, 0)
						bitMask = bitMask or (1 shl 0)
					}
					1 -> {
						label = decodeStringElement(descriptor, 1)
						bitMask = bitMask or (1 shl 1)
					}
					2 -> {
						url = decodeStringElement(descriptor, 2)
						bitMask = bitMask or (1 shl 2)
					}
					3 -> {
						// An explicit null still sets bit 3, which satisfies the required check.
						nodeUrl = decodeNullableSerializableElement(descriptor, 3, StringSerializer, nodeUrl)
						bitMask = bitMask or (1 shl 3)
					}

					// unknown element index
					else -> throw UnknownFieldException(i)
				}
			}
			endStructure(descriptor)
			// every required element must have been read
			if ((bitMask and 15) != 15) throwMissingFieldException(bitMask, 15, descriptor)
			return WidgetSection(
				label = label!!,
				url = url!!,
				nodeUrl = nodeUrl,
				id = id,
			)
		}
	}

	/**
	 * nodeUrl is written even when null, so output from this method carries the nodeUrl key that
	 * deserialize requires.
	 */
	override fun serialize(encoder: Encoder, value: WidgetSection) {
		encoder.beginStructure(descriptor).run {
			encodeLongElement(descriptor, 0, value.id)
			encodeStringElement(descriptor, 1, value.label)
			encodeStringElement(descriptor, 2, value.url)
			encodeNullableSerializableElement(descriptor, 3, StringSerializer, value.nodeUrl)
			endStructure(descriptor)
		}
	}

	override fun typeParametersSerializers(): Array<KSerializer<*>> = EMPTY_SERIALIZER_ARRAY
}
