/*
 * Papers response whose JSON goes through PapersResponseSerializer. Only laneItems is required;
 * the other four properties default to null.
 */
package dto2

import kotlinx.serialization.Serializable

@Serializable(with = PapersResponseSerializer::class)
data class PapersResponse(
    val laneItems: LaneItems,
    val sectionTheme: String? = null,
    val topNavigation: TopNavigation? = null,
    val analyticsMetadata: Map<String, Any?>? = null,
    val cdpMetadata: Map<String, Any?>? = null
)
