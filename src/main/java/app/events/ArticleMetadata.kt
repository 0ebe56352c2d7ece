package app.events

import app.serial.AnyValueSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Message carrying article data to the web view; every field is optional and missing keys fall
 * back to these defaults. The page sends it as initialPageViewData (its event relay data under
 * erMetadata).
 */
@Serializable
@SerialName("initialPageViewData")
data class ArticleMetadata(
    val commentsEnabled: Boolean = false,
    val analyticsMetadata: Map<String, @Serializable(with = AnyValueSerializer::class) Any?>? = null,
    val cdpMetadata: Map<String, @Serializable(with = AnyValueSerializer::class) Any?>? = null,
    val sharingMetadata: SharingMetadata? = null,
    val assetMetadata: AssetMetadata? = null,
    @SerialName("erMetadata") val eventRelayMetadata: JsonObject? = null,
    val topNavigationBar: TopNavigationBar? = null
) : JsBridgeEvent
