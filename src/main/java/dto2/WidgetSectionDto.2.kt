package dto2

import kotlinx.serialization.Serializable

/**
 * Only nodeUrl may be omitted; the other three keys must be present.
 */
@Serializable
data class WidgetSectionDto(
    val id: String,
    val label: String,
    val url: String,
    val nodeUrl: String? = null,
)
