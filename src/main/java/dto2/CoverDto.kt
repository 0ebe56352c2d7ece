/*
 * Serializable value holding a width, a height and a URL string, all three required.
 */
package dto2

import kotlinx.serialization.Serializable

@Serializable
data class CoverDto(
  val width: Int,
  val height: Int,
  val url: String
) {
	companion object {
	}
}
