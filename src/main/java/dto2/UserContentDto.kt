package dto2

import kotlinx.serialization.Serializable

/**
 * Missing lists decode as empty, never null.
 */
@Serializable
data class UserContentDto(
    val savedAssets: List<String> = emptyList(),
    val followedTags: List<String> = emptyList(),
)
