package eventrelay.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer

/**
 * Serialized by UserSerializer, which reads the companion's serializers by element index.
 */
@Serializable(with = UserSerializer::class)
data class User(
    /** Id of the ProfilePersonalisationEngine */
    val profilePersonalisationEngineId: String?,
    /** Id of the ProfileCommercialEngine */
    val profileCommercialEngineId: String?,
    /** List of consent identifiers */
    val consent: List<String>,
    /** List of entitlement IDs */
    val entitlements: List<String>,
    /** True if user is logged in */
    val loggedIn: Boolean,
    /** True if the user is a subscriber */
    val isSubscriber: Boolean,
    /** Map of test group ids and their assignments for the user */
    val testGroups: Map<String, String>,
    /** Test group data */
    val testGroupData: String?,
) {
    companion object {
        /**
         * One slot per element index; only the list and map elements need one here, the rest stay
         * null. Reordering breaks UserSerializer.
         */
        internal val serializers = arrayOf<KSerializer<*>?>(
            null,
            null,
            ListSerializer(String.serializer()),
            ListSerializer(String.serializer()),
            null,
            null,
            MapSerializer(String.serializer(), String.serializer()),
            null,
        )
    }
}
