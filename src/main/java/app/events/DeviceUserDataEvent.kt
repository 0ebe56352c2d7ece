/*
 * Holds a player event with device values, consent and segment data, identifiers, login and
 * subscriber flags and debug overrides, and ties it to DeviceUserDataEventSerializer. That
 * serializer addresses each property by a fixed index from 0 to 20 in constructor order. It takes
 * the serializers for the collection properties at indices 3 to 7 from the companion's
 * fieldSerializers array, so the constructor order, that array and the serializer's descriptor
 * must change together.
 */
package app.events

import app.serial.AnyValueSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

@Serializable(with = DeviceUserDataEventSerializer::class)
data class DeviceUserDataEvent(
    val deviceValues: DeviceValues,
    val appType: String,
    val externalUid: String?,
    val glimr: Map<String, List<String>>,
    val cdpSegments: List<String>,
    val consents: Map<String, String>,
    val acceptedCategories: List<String>,
    val iabtcf: Map<String, Any?>,
    @SerialName("ECID") val experienceCloudId: String?,
    @SerialName("userSaID") val adUserId: String?,
    @SerialName("userODCStatus") val odcValue: String?,
    val anonymousProfileId: String?,
    val testGroupData: String?,
    val appInstanceId: String?,
    val sessionId: String?,
    @SerialName("appv") val xandrAppVersion: String?,
    val userIsLoggedIn: Boolean,
    val userIsSubscriber: Boolean,
    val debugForceCreativeId: String?,
    val debugAdForcePlacementId: String?,
    val debugAppTestMode: String?,
) : PlayerEvent {
    /**
     * Takes every property except appType and fixes it to "full"; decoding goes through the
     * primary constructor, so a decoded appType is kept as received.
     */
    constructor(
        deviceValues: DeviceValues,
        externalUid: String?,
        glimr: Map<String, List<String>>,
        cdpSegments: List<String>,
        consents: Map<String, String>,
        acceptedCategories: List<String>,
        iabtcf: Map<String, Any?>,
        experienceCloudId: String?,
        adUserId: String?,
        odcValue: String?,
        anonymousProfileId: String?,
        testGroupData: String?,
        appInstanceId: String?,
        sessionId: String?,
        xandrAppVersion: String?,
        userIsLoggedIn: Boolean,
        userIsSubscriber: Boolean,
        debugForceCreativeId: String?,
        debugAdForcePlacementId: String?,
        debugAppTestMode: String?,
    ) : this(
        deviceValues = deviceValues,
        appType = "full",
        externalUid = externalUid,
        glimr = glimr,
        cdpSegments = cdpSegments,
        consents = consents,
        acceptedCategories = acceptedCategories,
        iabtcf = iabtcf,
        experienceCloudId = experienceCloudId,
        adUserId = adUserId,
        odcValue = odcValue,
        anonymousProfileId = anonymousProfileId,
        testGroupData = testGroupData,
        appInstanceId = appInstanceId,
        sessionId = sessionId,
        xandrAppVersion = xandrAppVersion,
        userIsLoggedIn = userIsLoggedIn,
        userIsSubscriber = userIsSubscriber,
        debugForceCreativeId = debugForceCreativeId,
        debugAdForcePlacementId = debugAdForcePlacementId,
        debugAppTestMode = debugAppTestMode,
    )

    /**
     * Slots line up with the serializer's element indices. Null slots belong to elements whose
     * serializer is chosen inline there, while slots 3 to 7 are read with !! and must stay
     * non-null.
     */
    companion object {
        // Slot 7 allows null map values through AnyValueSerializer (it handles null), matching Map<String,
        // Any?>.
        val fieldSerializers: Array<KSerializer<out Any?>?> = arrayOf(
            null,
            null,
            null,
            MapSerializer(String.serializer(), ListSerializer(String.serializer())),
            ListSerializer(String.serializer()),
            MapSerializer(String.serializer(), String.serializer()),
            ListSerializer(String.serializer()),
            MapSerializer(String.serializer(), AnyValueSerializer),
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
        )
    }
}
