/*
 * Reads and writes DeviceUserDataEvent as a structure of 21 required elements, identified by index
 * 0 to 20 in the data class's constructor order. The descriptor fixes the names and order, and
 * childSerializers lists the serializer for each index. Deserialize and serialize use the same
 * indices, taking the collection serializers from DeviceUserDataEvent.fieldSerializers. Decoding
 * collects elements in any order into locals, tracks which arrived in a bit mask and fails unless
 * all 21 did. The file-level suppression lets the code use library declarations marked internal,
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
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * A stateless singleton, so one instance serves every encode and decode; implementing
 * GeneratedSerializer exposes the per-element serializers to formats that inspect them.
 */
@OptIn(InternalSerializationApi::class)
object DeviceUserDataEventSerializer : GeneratedSerializer<DeviceUserDataEvent> {
    /**
     * Element positions here are the indices used throughout this object. Inserting or reordering
     * an entry shifts every index after it, and that shift must be mirrored in childSerializers,
     * in both when branches, in serialize and in the companion array.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("deviceUserDataEvent", DeviceUserDataEventSerializer, 21).apply {
            addElement("deviceValues", isOptional = false)
            addElement("appType", isOptional = false)
            addElement("externalUid", isOptional = false)
            addElement("glimr", isOptional = false)
            addElement("cdpSegments", isOptional = false)
            addElement("consents", isOptional = false)
            addElement("acceptedCategories", isOptional = false)
            addElement("iabtcf", isOptional = false)
            // Wire keys can differ from property names: element 8 holds experienceCloudId, 9
            // adUserId, 10 odcValue and 15 xandrAppVersion.
            addElement("ECID", isOptional = false)
            addElement("userSaID", isOptional = false)
            addElement("userODCStatus", isOptional = false)
            addElement("anonymousProfileId", isOptional = false)
            addElement("testGroupData", isOptional = false)
            addElement("appInstanceId", isOptional = false)
            addElement("sessionId", isOptional = false)
            addElement("appv", isOptional = false)
            addElement("userIsLoggedIn", isOptional = false)
            addElement("userIsSubscriber", isOptional = false)
            // Elements 18 to 20 carry debugForceCreativeId, debugAdForcePlacementId and
            // debugAppTestMode under these shorter keys.
            addElement("forceCreativeId", isOptional = false)
            addElement("forcePlacementId", isOptional = false)
            addElement("appTestMode", isOptional = false)
        }

    /**
     * Returns one serializer per element in descriptor order. Nullable String properties use the
     * nullable wrapper, and the !! on slots 3 to 7 throws a NullPointerException if any of those
     * companion slots is null.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        DeviceValuesSerializer,
        String.serializer(),
        String.serializer().nullable,
        DeviceUserDataEvent.fieldSerializers[3]!!,
        DeviceUserDataEvent.fieldSerializers[4]!!,
        DeviceUserDataEvent.fieldSerializers[5]!!,
        DeviceUserDataEvent.fieldSerializers[6]!!,
        DeviceUserDataEvent.fieldSerializers[7]!!,
        String.serializer().nullable,
        String.serializer().nullable,
        String.serializer().nullable,
        String.serializer().nullable,
        String.serializer().nullable,
        String.serializer().nullable,
        String.serializer().nullable,
        String.serializer().nullable,
        Boolean.serializer(),
        Boolean.serializer(),
        String.serializer().nullable,
        String.serializer().nullable,
        String.serializer().nullable,
    )

    /**
     * The event class has no type parameters, so there is nothing to supply here.
     */
    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()

    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): DeviceUserDataEvent = decoder.decodeStructure(descriptor) {
        // Each property starts as null or false and is filled only when its element is read;
        // presence is checked through seen, not through these initial values.
        var deviceValues: DeviceValues? = null
        var appType: String? = null
        var externalUid: String? = null
        var glimr: Map<String, List<String>>? = null
        var cdpSegments: List<String>? = null
        var consents: Map<String, String>? = null
        var acceptedCategories: List<String>? = null
        var iabtcf: Map<String, Any?>? = null
        var experienceCloudId: String? = null
        var adUserId: String? = null
        var odcValue: String? = null
        var anonymousProfileId: String? = null
        var testGroupData: String? = null
        var appInstanceId: String? = null
        var sessionId: String? = null
        var xandrAppVersion: String? = null
        var userIsLoggedIn: Boolean = false
        var userIsSubscriber: Boolean = false
        var debugForceCreativeId: String? = null
        var debugAdForcePlacementId: String? = null
        var debugAppTestMode: String? = null
        // Bit i is set once element i has been read; after elements 0 and 3 only, seen is 1 + 8 =
        // 9.
        var seen = 0
        while (true) {
            // Elements are handled in whatever order the decoder yields them. DECODE_DONE ends the
            // loop, and any index outside 0 to 20 raises UnknownFieldException.
            val index = decodeElementIndex(descriptor)
            when (index) {
                CompositeDecoder.DECODE_DONE -> break
                // Passing the current value as the previous one lets the element serializer take
                // an earlier read of the same element into account.
                0 -> deviceValues = decodeSerializableElement(descriptor, index, DeviceValuesSerializer, deviceValues)
                1 -> appType = decodeStringElement(descriptor, index)
                // For nullable elements an explicit null is a valid value: the variable stays null
                // but the element's bit is still set, so it counts as present.
                2 -> externalUid = decodeNullableSerializableElement(descriptor, index, String.serializer(), externalUid)
                // The unchecked cast restates the type that companion slot 3 builds, a map from
                // String to a list of Strings. Changing the slot's serializer needs the same
                // change in this cast and in serialize.
                3 -> glimr = decodeSerializableElement(descriptor, index, DeviceUserDataEvent.fieldSerializers[3] as KSerializer<Map<String, List<String>>>, glimr)
                4 -> cdpSegments = decodeSerializableElement(descriptor, index, DeviceUserDataEvent.fieldSerializers[4] as KSerializer<List<String>>, cdpSegments)
                5 -> consents = decodeSerializableElement(descriptor, index, DeviceUserDataEvent.fieldSerializers[5] as KSerializer<Map<String, String>>, consents)
                6 -> acceptedCategories = decodeSerializableElement(descriptor, index, DeviceUserDataEvent.fieldSerializers[6] as KSerializer<List<String>>, acceptedCategories)
                7 -> iabtcf = decodeSerializableElement(descriptor, index, DeviceUserDataEvent.fieldSerializers[7] as KSerializer<Map<String, Any?>>, iabtcf)
                8 -> experienceCloudId = decodeNullableSerializableElement(descriptor, index, String.serializer(), experienceCloudId)
                9 -> adUserId = decodeNullableSerializableElement(descriptor, index, String.serializer(), adUserId)
                10 -> odcValue = decodeNullableSerializableElement(descriptor, index, String.serializer(), odcValue)
                11 -> anonymousProfileId = decodeNullableSerializableElement(descriptor, index, String.serializer(), anonymousProfileId)
                12 -> testGroupData = decodeNullableSerializableElement(descriptor, index, String.serializer(), testGroupData)
                13 -> appInstanceId = decodeNullableSerializableElement(descriptor, index, String.serializer(), appInstanceId)
                14 -> sessionId = decodeNullableSerializableElement(descriptor, index, String.serializer(), sessionId)
                15 -> xandrAppVersion = decodeNullableSerializableElement(descriptor, index, String.serializer(), xandrAppVersion)
                // Booleans are read as primitives; the false initial value could only reach the
                // event if this element were missing, which the check below rejects.
                16 -> userIsLoggedIn = decodeBooleanElement(descriptor, index)
                17 -> userIsSubscriber = decodeBooleanElement(descriptor, index)
                18 -> debugForceCreativeId = decodeNullableSerializableElement(descriptor, index, String.serializer(), debugForceCreativeId)
                19 -> debugAdForcePlacementId = decodeNullableSerializableElement(descriptor, index, String.serializer(), debugAdForcePlacementId)
                20 -> debugAppTestMode = decodeNullableSerializableElement(descriptor, index, String.serializer(), debugAppTestMode)
                else -> throw UnknownFieldException(index)
            }
            // The bit is set after the when, so DECODE_DONE and unknown indices never reach this
            // line; for element 20 this adds 1 shl 20 = 0x100000.
            seen = seen or (1 shl index)
        }
        // Every element is required
        if (seen != 0x1fffff) throwMissingFieldException(seen, 0x1fffff, descriptor)
        // 0x1fffff is 2^21 - 1, with all 21 bits set, so any missing element throws before this
        // line. The !! on the non-null properties therefore hold, because each was assigned by its
        // branch.
        DeviceUserDataEvent(deviceValues!!, appType!!, externalUid, glimr!!, cdpSegments!!, consents!!, acceptedCategories!!, iabtcf!!, experienceCloudId, adUserId, odcValue, anonymousProfileId, testGroupData, appInstanceId, sessionId, xandrAppVersion, userIsLoggedIn, userIsSubscriber, debugForceCreativeId, debugAdForcePlacementId, debugAppTestMode)
    }

    /**
     * Writes all 21 elements in index order every time, with null properties encoded as explicit
     * nulls rather than left out. This matches decoding's demand that every element be present.
     */
    @Suppress("UNCHECKED_CAST")
    override fun serialize(encoder: Encoder, value: DeviceUserDataEvent) = encoder.encodeStructure(descriptor) {
        encodeSerializableElement(descriptor, 0, DeviceValuesSerializer, value.deviceValues)
        encodeStringElement(descriptor, 1, value.appType)
        encodeNullableSerializableElement(descriptor, 2, String.serializer(), value.externalUid)
        // These casts must match the companion slots and the casts in deserialize, since the same
        // array feeds both directions.
        encodeSerializableElement(descriptor, 3, DeviceUserDataEvent.fieldSerializers[3] as KSerializer<Map<String, List<String>>>, value.glimr)
        encodeSerializableElement(descriptor, 4, DeviceUserDataEvent.fieldSerializers[4] as KSerializer<List<String>>, value.cdpSegments)
        encodeSerializableElement(descriptor, 5, DeviceUserDataEvent.fieldSerializers[5] as KSerializer<Map<String, String>>, value.consents)
        encodeSerializableElement(descriptor, 6, DeviceUserDataEvent.fieldSerializers[6] as KSerializer<List<String>>, value.acceptedCategories)
        encodeSerializableElement(descriptor, 7, DeviceUserDataEvent.fieldSerializers[7] as KSerializer<Map<String, Any?>>, value.iabtcf)
        encodeNullableSerializableElement(descriptor, 8, String.serializer(), value.experienceCloudId)
        encodeNullableSerializableElement(descriptor, 9, String.serializer(), value.adUserId)
        encodeNullableSerializableElement(descriptor, 10, String.serializer(), value.odcValue)
        encodeNullableSerializableElement(descriptor, 11, String.serializer(), value.anonymousProfileId)
        encodeNullableSerializableElement(descriptor, 12, String.serializer(), value.testGroupData)
        encodeNullableSerializableElement(descriptor, 13, String.serializer(), value.appInstanceId)
        encodeNullableSerializableElement(descriptor, 14, String.serializer(), value.sessionId)
        encodeNullableSerializableElement(descriptor, 15, String.serializer(), value.xandrAppVersion)
        encodeBooleanElement(descriptor, 16, value.userIsLoggedIn)
        encodeBooleanElement(descriptor, 17, value.userIsSubscriber)
        encodeNullableSerializableElement(descriptor, 18, String.serializer(), value.debugForceCreativeId)
        encodeNullableSerializableElement(descriptor, 19, String.serializer(), value.debugAdForcePlacementId)
        encodeNullableSerializableElement(descriptor, 20, String.serializer(), value.debugAppTestMode)
    }
}
