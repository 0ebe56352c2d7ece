/*
 * Serializable navigation entry of four optional strings, each defaulting to null when absent.
 */
package dto2

import kotlinx.serialization.Serializable

@Serializable
data class NavigationItemDto(
  val type: String? = null,
  val label: String? = null,
  val url: String? = null,
  val iconName: String? = null
) {
	companion object {
	}
}
