/*
 * Converts MessageDto to and from kotlinx.serialization formats, with four optional elements:
 * three nullable strings and the showLoginButton flag. serialize leaves out each element that
 * holds its default (null, or false for the flag) unless the encoder asks for defaults.
 * deserialize loops over incoming indices, notes each one in a bit mask, and substitutes the
 * default for any element it never saw. The descriptor's element order fixes the index each encode
 * and decode call uses and that element's mask bit, so a new element needs its own index and the
 * next free bit.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package dto2

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@Serializer(forClass = MessageDto::class)
object MessageDtoSerializer : KSerializer<MessageDto> {
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("fi.fenravo.ink.features.common.data.remote.dto.MessageDto") {
            element("iconName", String.serializer().nullable.descriptor, isOptional = true)
            element("title", String.serializer().nullable.descriptor, isOptional = true)
            element("description", String.serializer().nullable.descriptor, isOptional = true)
            // The flag is a non-nullable Boolean yet optional, so an absent key is allowed and
            // means false.
            element("showLoginButton", Boolean.serializer().descriptor, isOptional = true)
        }

    override fun serialize(
        encoder: Encoder,
        value: MessageDto
    ) {
        val composite = encoder.beginStructure(descriptor)
        if (composite.shouldEncodeElementDefault(descriptor, index = 0) || value.iconName != null) {
            composite.encodeNullableSerializableElement(
                descriptor,
                0,
                String.serializer(),
                value.iconName
            )
        }
        if (composite.shouldEncodeElementDefault(descriptor, index = 1) || value.title != null) {
            composite.encodeNullableSerializableElement(
                descriptor,
                1,
                String.serializer(),
                value.title
            )
        }
        if (composite.shouldEncodeElementDefault(descriptor, index = 2) || value.description != null) {
            composite.encodeNullableSerializableElement(
                descriptor,
                2,
                String.serializer(),
                value.description
            )
        }
        // When defaults are off, only a true flag is written; MessageDto(title = "Hi") with Json
        // encodeDefaults = false yields {"title":"Hi"}.
        if (composite.shouldEncodeElementDefault(descriptor, index = 3) || value.showLoginButton) {
            composite.encodeBooleanElement(descriptor, index = 3, value = value.showLoginButton)
        }
        // endStructure closes the object even when every element was skipped, so an all-default
        // message encodes as an empty object.
        composite.endStructure(descriptor)
        return
    }

    override fun deserialize(decoder: Decoder): MessageDto {
        // Bits: 0x1 iconName, 0x2 title, 0x4 description, 0x8 showLoginButton.
        var seenFields = 0
        var iconName: String? = null
        var title: String? = null
        var description: String? = null
        // Starts at false, so the flag already holds its default if the key never appears.
        var showLoginButton = false
        val composite = decoder.beginStructure(descriptor)
        var done = false
        while (!done) {
            // Keys can arrive in any order; indices outside 0..3 throw UnknownFieldException.
            when (val index = composite.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> done = true
                0 -> {
                    iconName =
                        composite.decodeNullableSerializableElement(
                            descriptor,
                            index = 0,
                            deserializer = String.serializer(),
                            previousValue = iconName
                        )
                    seenFields = seenFields or 0x1
                }
                1 -> {
                    title =
                        composite.decodeNullableSerializableElement(
                            descriptor,
                            index = 1,
                            deserializer = String.serializer(),
                            previousValue = title
                        )
                    seenFields = seenFields or 0x2
                }
                2 -> {
                    description =
                        composite.decodeNullableSerializableElement(
                            descriptor,
                            index = 2,
                            deserializer = String.serializer(),
                            previousValue = description
                        )
                    seenFields = seenFields or 0x4
                }
                3 -> {
                    // Read with decodeBooleanElement rather than a nullable deserializer, matching
                    // the element's non-nullable descriptor.
                    showLoginButton = composite.decodeBooleanElement(descriptor, index = 3)
                    seenFields = seenFields or 0x8
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        // With input {"showLoginButton":true} the mask is 0x8, so the three strings fall back to
        // null and the flag is true.
        return MessageDto(
            iconName =
                if ((seenFields and 0x1) == 0) {
                    null
                } else {
                    iconName
                },
            title =
                if ((seenFields and 0x2) == 0) {
                    null
                } else {
                    title
                },
            description =
                if ((seenFields and 0x4) == 0) {
                    null
                } else {
                    description
                },
            showLoginButton =
                if ((seenFields and 0x8) == 0) {
                    false
                } else {
                    showLoginButton
                }
        )
    }
}
