package app.events

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Page data sent once the page view starts; every field is optional.
 */
@Serializable
@SerialName("initialPageViewData")
data class InitialPageViewData(
    val commentsEnabled: Boolean = false,
    val analyticsMetadata: Map<String, String>? = null,
    val cdpMetadata: Map<String, String>? = null,
    val sharingMetadata: SharingMetadata? = null,
    val assetMetadata: AssetMetadata? = null,
    val erMetadata: JsonObject? = null,
    val topNavigationBar: TopNavigationBar? = null
)
