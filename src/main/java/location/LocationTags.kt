package location

import kotlinx.serialization.Serializable

/**
 * The location tags of the device's area: key-value lists such as "kvg102" (region) and "kvg103"
 * (city), as the ad requests and the event relay read them.
 */
@Serializable
data class LocationTags(val tags: Map<String, List<String>>)
