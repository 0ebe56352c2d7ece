/*
 * Carries a list of PictureData and a starting index read from the key "currentIndex". Each
 * defaults when its key is absent.
 */
package app.events

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("openImageGalleryEvent")
data class OpenImageGalleryEvent(
    @SerialName("currentIndex") val preSelectedIndex: Long = 0,
    val pictures: List<PictureData> = emptyList()
) : JsBridgeEvent
