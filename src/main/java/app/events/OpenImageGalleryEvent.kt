package app.events

import kotlinx.serialization.Serializable

/**
 * Defaults let the event decode with no fields: index 0, no pictures.
 */
@Serializable
data class OpenImageGalleryEvent(
    val preSelectedIndex: Long = 0,
    val pictures: List<PictureData> = emptyList()
) : PlayerEvent
