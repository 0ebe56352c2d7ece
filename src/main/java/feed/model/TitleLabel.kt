package feed.model

/**
 * Text and style are both optional and may be null independently.
 */
data class TitleLabel(
    val text: String?,
    val style: ImageSourceType?
)
