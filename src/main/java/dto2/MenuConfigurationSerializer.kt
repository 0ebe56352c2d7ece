/*
 * Converts MenuConfiguration to and from a seven-element structure with two required elements,
 * label and type, and five optional ones that default to null. The serializers for type and links
 * come from MenuConfiguration.childSerializers, whose slots must line up with the descriptor
 * positions. deserialize collects elements into nullable locals and a bitmask, checks that label
 * and type arrived, then builds the object. serialize always writes label and type, and writes
 * each optional element only when it is non-null or the encoder asks for defaults.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package dto2

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * [GeneratedSerializer] for the [MenuConfiguration] data class.
 */
object MenuConfigurationSerializer : GeneratedSerializer<MenuConfiguration> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        serialName = "fi.fenravo.ink.features.common.data.remote.dto.MenuConfiguration",
        generatedSerializer = this,
        elementsCount = 7,
    ).also {
        // Positions 0 to 6 index the when branches, the mask bits 0x1 to 0x40 and the
        // childSerializers slots together.
        it.addElement(name = "label", isOptional = false)
        it.addElement(name = "type", isOptional = false)
        it.addElement(name = "url", isOptional = true)
        it.addElement(name = "iconName", isOptional = true)
        it.addElement(name = "picture", isOptional = true)
        it.addElement(name = "size", isOptional = true)
        it.addElement(name = "links", isOptional = true)
    }

    /**
     * Slot 1 is read with !!, so MenuConfiguration.childSerializers must already hold it. Slot 6
     * is cast to a star-projected list and wrapped nullable because links may be null.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        /* [0] = */ String.serializer(),
        /* [1] = */ MenuConfiguration.childSerializers[1]!!,
        /* [2] = */ String.serializer().nullable,
        /* [3] = */ String.serializer().nullable,
        /* [4] = */ String.serializer().nullable,
        /* [5] = */ String.serializer().nullable,
        /* [6] = */ (MenuConfiguration.childSerializers[6] as KSerializer<List<*>>).nullable,
    )

    override fun deserialize(decoder: Decoder): MenuConfiguration {
        val compositeDecoder = decoder.beginStructure(descriptor)
        val serialIds = MenuConfiguration.childSerializers
        var flag = true
        // index gets bit 1 shl position for each element read, but only bits 0x1 and 0x2 are
        // checked later.
        var index = 0
        var label: String? = null
        var type: MenuConfigType? = null
        var url: String? = null
        var iconName: String? = null
        var picture: String? = null
        var size: String? = null
        // links is held as List<*> because the slot 6 serializer is known here only as a
        // star-projected list.
        var links: List<*>? = null
        while (flag) {
            when (val decodeElementIndex = compositeDecoder.decodeElementIndex(descriptor)) {
                -1 -> flag = false

                0 -> {
                    label = compositeDecoder.decodeStringElement(descriptor, 0)
                    index = index or 0x1
                }

                1 -> {
                    type = compositeDecoder.decodeSerializableElement(
                        descriptor, 1, serialIds[1] as KSerializer<MenuConfigType>, type
                    )
                    index = index or 0x2
                }

                2 -> {
                    // The optional string elements use the nullable decode call, so an explicit
                    // null in the input is accepted.
                    url = compositeDecoder.decodeNullableSerializableElement(
                        descriptor, 2, String.serializer(), url
                    )
                    index = index or 0x4
                }

                3 -> {
                    iconName = compositeDecoder.decodeNullableSerializableElement(
                        descriptor, 3, String.serializer(), iconName
                    )
                    index = index or 0x8
                }

                4 -> {
                    picture = compositeDecoder.decodeNullableSerializableElement(
                        descriptor, 4, String.serializer(), picture
                    )
                    index = index or 0x10
                }

                5 -> {
                    size = compositeDecoder.decodeNullableSerializableElement(
                        descriptor, 5, String.serializer(), size
                    )
                    index = index or 0x20
                }

                6 -> {
                    // The previous links value is passed along, so a repeated links key reaches
                    // the decoder together with what was read before.
                    links = compositeDecoder.decodeNullableSerializableElement(
                        descriptor, 6, serialIds[6] as KSerializer<List<*>>, links
                    )
                    index = index or 0x40
                }

                else -> throw UnknownFieldException(decodeElementIndex)
            }
        }
        compositeDecoder.endStructure(descriptor)
        // 3 is 0x1 | 0x2, covering label and type. Input holding only label gives index 1, and 1
        // and 3 gives 1, so the missing type is reported. Optional bits 0x4 to 0x40 never affect
        // this check.
        if (index and 3 != 3) {
            throwMissingFieldException(index, 3, descriptor)
        }
        // Because of type erasure, the cast of links to List<Link>? is unchecked, so the element
        // types are whatever the slot 6 serializer produced.
        return MenuConfiguration(
            label = label!!,
            type = type!!,
            url = url,
            iconName = iconName,
            picture = picture,
            size = size,
            links = links as List<Link>?,
        )
    }

    override fun serialize(encoder: Encoder, value: MenuConfiguration) {
        val compositeEncoder = encoder.beginStructure(descriptor)
        compositeEncoder.encodeStringElement(descriptor, 0, value.label)
        compositeEncoder.encodeSerializableElement(
            descriptor, 1, MenuConfiguration.childSerializers[1] as KSerializer<MenuConfigType>, value.type
        )
        // Every optional element follows the same rule. It is skipped when null, unless the
        // encoder is set to encode defaults, in which case an explicit null is written.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 2) || value.url != null) {
            compositeEncoder.encodeNullableSerializableElement(
                descriptor, 2, String.serializer(), value.url
            )
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 3) || value.iconName != null) {
            compositeEncoder.encodeNullableSerializableElement(
                descriptor, 3, String.serializer(), value.iconName
            )
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 4) || value.picture != null) {
            compositeEncoder.encodeNullableSerializableElement(
                descriptor, 4, String.serializer(), value.picture
            )
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 5) || value.size != null) {
            compositeEncoder.encodeNullableSerializableElement(
                descriptor, 5, String.serializer(), value.size
            )
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 6) || value.links != null) {
            compositeEncoder.encodeNullableSerializableElement(
                descriptor, 6, MenuConfiguration.childSerializers[6] as KSerializer<List<*>>, value.links
            )
        }
        compositeEncoder.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
