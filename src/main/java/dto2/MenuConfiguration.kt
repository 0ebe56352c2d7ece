package dto2

import kotlinx.serialization.Serializable

/**
 * Only label and type are required; omitted optional keys decode as null.
 */
@Serializable
data class MenuConfiguration(val label: String, val type: MenuType, val url: String? = null, val iconName: String? = null, val picture: String? = null, val size: String? = null, val links: List<Link>? = null)
