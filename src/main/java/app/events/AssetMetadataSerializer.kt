/*
 * Converts AssetMetadata to and from kotlinx.serialization formats. The descriptor lists five
 * indexed elements, childSerializers gives one serializer per index, and deserialize and serialize
 * use the same indices. Two keys differ from the property names: assetID fills assetId, and
 * correctionUrl fills reportArticleMistakeUrl. Decoding records each element it reads in a bit
 * mask and throws unless both required elements arrived. Encoding always writes the required pair,
 * and writes each optional element only when it differs from its default or the encoder asks for
 * defaults. The file-level suppression lets the code reach the library's internal declarations,
 * such as throwMissingFieldException.
 */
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

@OptIn(InternalSerializationApi::class)
object AssetMetadataSerializer : GeneratedSerializer<AssetMetadata> {
    /**
     * Index order here is the contract: decodeElementIndex returns these positions, and
     * childSerializers, deserialize and serialize must follow the same order. The second argument
     * of addElement marks whether the element is optional.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("fi.fenravo.ink.core.webview.model.AssetMetadata", this, 5).apply {
            addElement("assetID", false)
            addElement("paidType", false)
            addElement("brand", true)
            addElement("savingEnabled", true)
            // The key correctionUrl is stored in reportArticleMistakeUrl, so a rename on either
            // side must keep this pairing.
            addElement("correctionUrl", true)
        }

    override fun childSerializers(): Array<KSerializer<*>> {
        // brand and correctionUrl take a nullable String serializer. savingEnabled is read with
        // decodeBooleanElement, so it has no null form.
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
        var assetId: String? = null
        var paidType: String? = null
        var brand: String? = null
        var correctionUrl: String? = null
        // savingEnabled starts false, matching the constructor default used when the
        // key is absent.
        var savingEnabled = false
        // Bits 1, 2, 4, 8 and 16 mark elements 0 to 4 as read.
        var seenMask = 0
        var reading = true
        while (reading) {
            val decodeElementIndex = beginStructure.decodeElementIndex(descriptor)
            // -1 is the decoder's end-of-structure signal.
            if (decodeElementIndex == -1) {
                reading = false
            } else if (decodeElementIndex == 0) {
                assetId = beginStructure.decodeStringElement(descriptor, 0)
                seenMask = seenMask or 1
            } else if (decodeElementIndex == 1) {
                paidType = beginStructure.decodeStringElement(descriptor, 1)
                seenMask = seenMask or 2
            } else if (decodeElementIndex == 2) {
                // A JSON null for brand leaves it null, the same result as an absent key.
                brand = beginStructure.decodeNullableSerializableElement(
                    descriptor,
                    2,
                    String.serializer(),
                    brand
                )
                seenMask = seenMask or 4
            } else if (decodeElementIndex == 3) {
                savingEnabled = beginStructure.decodeBooleanElement(descriptor, 3)
                seenMask = seenMask or 8
            } else if (decodeElementIndex == 4) {
                correctionUrl = beginStructure.decodeNullableSerializableElement(
                    descriptor,
                    4,
                    String.serializer(),
                    correctionUrl
                )
                seenMask = seenMask or 16
            } else {
                // Any index outside 0 to 4 ends decoding with an exception.
                throw UnknownFieldException(decodeElementIndex)
            }
        }
        beginStructure.endStructure(descriptor)
        // assetID and paidType are required
        if ((seenMask and 3) != 3) {
            // For example, input with only assetID gives seenMask 1, and 1 and 3 is 1, so the
            // library reports paidType as missing.
            throwMissingFieldException(seenMask, 3, descriptor)
        }
        // The non-null assertions cannot fail here, because the mask check has already thrown if
        // either string was absent.
        return AssetMetadata(assetId!!, paidType!!, brand, savingEnabled, correctionUrl)
    }

    override fun serialize(encoder: Encoder, assetMetadata: AssetMetadata) {
        val descriptor = this.descriptor
        val beginStructure = encoder.beginStructure(descriptor)
        beginStructure.encodeStringElement(descriptor, 0, assetMetadata.assetId)
        beginStructure.encodeStringElement(descriptor, 1, assetMetadata.paidType)
        // With defaults off, brand = null is omitted and brand = "x" is written.
        if (beginStructure.shouldEncodeElementDefault(descriptor, 2) || assetMetadata.brand != null) {
            beginStructure.encodeNullableSerializableElement(
                descriptor,
                2,
                String.serializer(),
                assetMetadata.brand
            )
        }
        // savingEnabled is written only when true unless defaults are requested. On reading back,
        // false and a missing key therefore give the same value.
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

    /**
     * AssetMetadata has no type parameters, so there are no serializers to supply.
     */
    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return emptyArray()
    }
}
