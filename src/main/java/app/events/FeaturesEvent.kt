/*
 * Holds the feature flags and the two lists of supported event names sent as the setFeatureFlags
 * event, and hands its serialization to FeaturesEventSerializer. That serializer decodes each
 * element into a local, sets one bit per element it saw, and calls the mask-taking constructor,
 * which puts false or an empty list in place of any element that was absent.
 */
package app.events

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

@Serializable(with = FeaturesEventSerializer::class)
data class FeaturesEvent(
    val audioMiniplayerEnabled: Boolean,
    val useDebugPlayerVersion: Boolean,
    val textToSpeechEnabled: Boolean,
    val supportedIncomingEvents: List<String>,
    val supportedOutgoingEvents: List<String>,
) : ExtendedPlayerEvent {

    // Used by the serializer: a property whose bit is missing from seenMask takes its default.
    constructor(
        seenMask: Int,
        audioMiniplayerEnabled: Boolean,
        useDebugPlayerVersion: Boolean,
        textToSpeechEnabled: Boolean,
        supportedIncomingEvents: List<String>?,
        supportedOutgoingEvents: List<String>?,
    ) : this(
        if ((seenMask and 0x1) == 0) false else audioMiniplayerEnabled,
        if ((seenMask and 0x2) == 0) false else useDebugPlayerVersion,
        if ((seenMask and 0x4) == 0) false else textToSpeechEnabled,
        if ((seenMask and 0x8) == 0) emptyList() else supportedIncomingEvents!!,
        if ((seenMask and 0x10) == 0) emptyList() else supportedOutgoingEvents!!,
    )

    /**
     * Builds an event with all three flags off, so only the two event-name lists need to be given.
     */
    constructor(supportedIncomingEvents: List<String>, supportedOutgoingEvents: List<String>) :
        this(
            false,
            false,
            false,
            supportedIncomingEvents,
            supportedOutgoingEvents,
        )

    companion object {
        // Indexed by element position. Slots 3 and 4 hold the list serializers that
        // FeaturesEventSerializer reads with !!, while the Boolean slots stay null.
        @JvmField
        val serializers: Array<KSerializer<*>?> = arrayOf(
            null,
            null,
            null,
            ListSerializer(String.serializer()),
            ListSerializer(String.serializer()),
        )
    }
}
