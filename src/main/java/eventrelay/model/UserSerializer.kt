/*
 * Converts User to and from a structured format with eight required elements addressed by index.
 * The list and map elements reuse the serializers stored in User.serializers, whose slots line up
 * with the element indices, while strings and booleans use built-in serializers. deserialize
 * collects elements in any order, tracks each seen index in a bitmask, fails if any of the eight
 * is absent and then builds User. serialize writes all eight in index order, including null
 * values.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package eventrelay.model

import kotlinx.serialization.ExperimentalSerializationApi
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

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object UserSerializer : GeneratedSerializer<User> {
    /**
     * The wire names profileID and ceID carry the two engine id properties; every element is
     * required as a key, including the three nullable strings.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("fi.fenravo.ink.libs.eventrelay.model.User", UserSerializer, 8).apply {
            addElement("profileID", false)
            addElement("ceID", false)
            addElement("consent", false)
            addElement("entitlements", false)
            addElement("loggedIn", false)
            addElement("isSubscriber", false)
            addElement("testGroups", false)
            addElement("testGroupData", false)
        }

    /**
     * The !! here need slots 2, 3 and 6 of User.serializers to be non-null; the other slots are
     * null and are replaced by built-in serializers.
     */
    override fun childSerializers() = run {
        val serializers = User.serializers
        val nullableString = String.serializer().nullable
        arrayOf<KSerializer<*>>(
            nullableString,
            nullableString,
            serializers[2]!!,
            serializers[3]!!,
            Boolean.serializer(),
            Boolean.serializer(),
            serializers[6]!!,
            nullableString,
        )
    }

    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder) = decoder.beginStructure(descriptor).run {
        // The cast lets the typed previous values be passed to decodeSerializableElement; its
        // results are then cast back to the concrete list and map types.
        val serializers = User.serializers as Array<KSerializer<Any?>?>
        var profilePersonalisationEngineId: String? = null
        var profileCommercialEngineId: String? = null
        var consent: List<String>? = null
        var entitlements: List<String>? = null
        // false is only a placeholder, because the mask check below makes sure both booleans were
        // actually read.
        var loggedIn = false
        var isSubscriber = false
        var testGroups: Map<String, String>? = null
        var testGroupData: String? = null
        // Bit per element index that was present in the input
        var seenFields = 0
        var reading = true
        while (reading) {
            when (val index = decodeElementIndex(descriptor)) {
                -1 -> reading = false
                0 -> {
                    profilePersonalisationEngineId = decodeNullableSerializableElement(
                        descriptor, 0, String.serializer(), profilePersonalisationEngineId
                    )
                    seenFields = seenFields or 1
                }
                1 -> {
                    profileCommercialEngineId = decodeNullableSerializableElement(
                        descriptor, 1, String.serializer(), profileCommercialEngineId
                    )
                    seenFields = seenFields or 2
                }
                2 -> {
                    // Setting a bit again on a repeated key has no effect, so seenFields records
                    // presence, not count.
                    consent = decodeSerializableElement(descriptor, 2, serializers[2]!!, consent) as List<String>
                    seenFields = seenFields or 4
                }
                3 -> {
                    entitlements =
                        decodeSerializableElement(descriptor, 3, serializers[3]!!, entitlements) as List<String>
                    seenFields = seenFields or 8
                }
                4 -> {
                    loggedIn = decodeBooleanElement(descriptor, 4)
                    seenFields = seenFields or 0x10
                }
                5 -> {
                    isSubscriber = decodeBooleanElement(descriptor, 5)
                    seenFields = seenFields or 0x20
                }
                6 -> {
                    testGroups =
                        decodeSerializableElement(descriptor, 6, serializers[6]!!, testGroups) as Map<String, String>
                    seenFields = seenFields or 0x40
                }
                7 -> {
                    testGroupData = decodeNullableSerializableElement(
                        descriptor, 7, String.serializer(), testGroupData
                    )
                    seenFields = seenFields or 0x80
                }
                else -> throw UnknownFieldException(index)
            }
        }
        endStructure(descriptor)
        // 255 covers bits 0 to 7. For example, input lacking ceID gives seenFields 253 (all bits
        // but 2); 253 and 255 is 253, not 255, so the missing-field exception is raised for ceID.
        if (255 != (seenFields and 255)) throwMissingFieldException(seenFields, 255, descriptor)
        User(
            profilePersonalisationEngineId,
            profileCommercialEngineId,
            consent!!,
            entitlements!!,
            loggedIn,
            isSubscriber,
            testGroups!!,
            testGroupData,
        )
    }

    @Suppress("UNCHECKED_CAST")
    override fun serialize(encoder: Encoder, value: User) = encoder.beginStructure(descriptor).run {
        encodeNullableSerializableElement(descriptor, 0, String.serializer(), value.profilePersonalisationEngineId)
        encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.profileCommercialEngineId)
        // The same cast as in deserialize, needed so the typed list and map values can be passed
        // to the stored serializers.
        val serializers = User.serializers as Array<KSerializer<Any?>?>
        encodeSerializableElement(descriptor, 2, serializers[2]!!, value.consent)
        encodeSerializableElement(descriptor, 3, serializers[3]!!, value.entitlements)
        encodeBooleanElement(descriptor, 4, value.loggedIn)
        encodeBooleanElement(descriptor, 5, value.isSubscriber)
        encodeSerializableElement(descriptor, 6, serializers[6]!!, value.testGroups)
        // testGroupData is written even when null, because decoding requires the element.
        encodeNullableSerializableElement(descriptor, 7, String.serializer(), value.testGroupData)
        endStructure(descriptor)
    }

    /**
     * Empty because User has no type parameters.
     */
    override fun typeParametersSerializers(): Array<KSerializer<*>> = arrayOf()
}
