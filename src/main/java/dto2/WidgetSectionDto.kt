/*
 * Serializable widget section with required id, label and url, and an optional nodeUrl.
 */
package dto2

import kotlinx.serialization.Serializable

@Serializable
data class WidgetSectionDto(val id: String, val label: String, val url: String, val nodeUrl: String? = null)
