/*
 * A PlayerEvent whose fields are all optional and nullable; MediaPlayerMetadataSerializer encodes
 * it, sending googleAnalyticsId under the key gaId.
 */
package app.events

import kotlinx.serialization.Serializable

@Serializable(with = MediaPlayerMetadataSerializer::class)
data class MediaPlayerMetadataEvent(
    val mediaId: String? = null,
    val mediaType: String? = null,
    val mediaTitle: String? = null,
    val googleAnalyticsId: String? = null,
    val state: MediaPlayerState? = null,
) : PlayerEvent
