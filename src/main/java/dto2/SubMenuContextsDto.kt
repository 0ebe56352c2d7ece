/*
 * Decodes a submenu context with its heading and links; missing actions become an empty list.
 */
package dto2

import app.events.TopBarAction as ActionDto
import kotlinx.serialization.Serializable

@Serializable
data class SubMenuContextsDto(
    val context: String,
    val heading: HeadingDto,
    val links: List<LinkDto>,
    val actions: List<ActionDto> = emptyList()
)
