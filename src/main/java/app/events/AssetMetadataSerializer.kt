@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.events

import kotlinx.serialization.InternalSerializationApi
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
 * Elements 0 and 1 are required; the last three are optional and have defaults.
 */
@OptIn(InternalSerializationApi::class)
object AssetMetadataSerializer : GeneratedSerializer<AssetMetadata> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("fi.fenravo.ink.core.webview.model.AssetMetadata", this, 5).apply {
            addElement("assetID", false)
            addElement("paidType", false)
            addElement("brand", true)
            addElement("savingEnabled", true)
            // The wire key is "correctionUrl", while the property is reportArticleMistakeUrl.
            addElement("correctionUrl", true)
        }

    override fun childSerializers(): Array<KSerializer<*>> {
        val nullable: KSerializer<String?> = String.serializer().nullable
        return arrayOf(
            String.serializer(),
            String.serializer(),
            nullable,
            Boolean.serializer(),
            String.serializer().nullable
        )
    }

    override fun deserialize(decoder: Decoder): AssetMetadata {
        val descriptor = this.descriptor
        val beginStructure = decoder.beginStructure(descriptor)
        var str: String? = null
        var str2: String? = null
        var str3: String? = null
        var str4: String? = null
        // z holds savingEnabled and starts false, matching the constructor default used when the
        // key is absent.
        var z = false
        var i = 0
        var z2 = true
        while (z2) {
            val decodeElementIndex = beginStructure.decodeElementIndex(descriptor)
            if (decodeElementIndex == -1) {
                z2 = false
            } else if (decodeElementIndex == 0) {
                str = beginStructure.decodeStringElement(descriptor, 0)
                // Bits: 1 assetID, 2 paidType, 4 brand, 8 savingEnabled, 16 correctionUrl.
                i = i or 1
            } else if (decodeElementIndex == 1) {
                str2 = beginStructure.decodeStringElement(descriptor, 1)
                i = i or 2
            } else if (decodeElementIndex == 2) {
                str3 = beginStructure.decodeNullableSerializableElement(
                    descriptor,
                    2,
                    String.serializer(),
                    str3
                )
                i = i or 4
            } else if (decodeElementIndex == 3) {
                z = beginStructure.decodeBooleanElement(descriptor, 3)
                i = i or 8
            } else if (decodeElementIndex == 4) {
                str4 = beginStructure.decodeNullableSerializableElement(
                    descriptor,
                    4,
                    String.serializer(),
                    str4
                )
                i = i or 16
            } else {
                throw UnknownFieldException(decodeElementIndex)
            }
        }
        beginStructure.endStructure(descriptor)
        // assetID and paidType are required
        if ((i and 3) != 3) {
            throwMissingFieldException(i, 3, descriptor)
        }
        // Fields that were absent pass null or false, which equal the constructor defaults.
        return AssetMetadata(str!!, str2!!, str3, z, str4)
    }

    override fun serialize(encoder: Encoder, assetMetadata: AssetMetadata) {
        val descriptor = this.descriptor
        val beginStructure = encoder.beginStructure(descriptor)
        beginStructure.encodeStringElement(descriptor, 0, assetMetadata.assetId)
        beginStructure.encodeStringElement(descriptor, 1, assetMetadata.paidType)
        // An optional field is skipped when it equals its default, unless the format asks for
        // defaults to be encoded.
        if (beginStructure.shouldEncodeElementDefault(descriptor, 2) || assetMetadata.brand != null) {
            beginStructure.encodeNullableSerializableElement(
                descriptor,
                2,
                String.serializer(),
                assetMetadata.brand
            )
        }
        // savingEnabled is written only when true, or when defaults are encoded.
        if (beginStructure.shouldEncodeElementDefault(descriptor, 3) || assetMetadata.savingEnabled) {
            beginStructure.encodeBooleanElement(descriptor, 3, assetMetadata.savingEnabled)
        }
        if (beginStructure.shouldEncodeElementDefault(descriptor, 4) || assetMetadata.reportArticleMistakeUrl != null) {
            beginStructure.encodeNullableSerializableElement(
                descriptor,
                4,
                String.serializer(),
                assetMetadata.reportArticleMistakeUrl
            )
        }
        beginStructure.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return emptyArray()
    }
}
