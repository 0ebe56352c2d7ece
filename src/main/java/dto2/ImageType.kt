package dto2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * An image file extension a picture source offers, by the name the feed JSON gives it; [value] is
 * what goes in place of {extension} in the source's url. Declaration order is the preference order.
 */
@Serializable
@SerialName("fi.fenravo.ink.features.common.data.remote.dto.ImageType")
enum class ImageType(val value: String) {
    @SerialName("webp") Webp("webp"),
    @SerialName("jpg.webp") JpgWebp("jpg.webp"),
    @SerialName("jpg") Jpg("jpg"),
    @SerialName("png") Png("png"),
    @SerialName("gif") Gif("gif"),
    @SerialName("svg") Svg("svg"),
}
